/*
 * Wraps a single-thread executor, so tasks run one at a time in submission order on one background
 * thread.
 */
package com.velrara.draw.coloring;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SingleThreadExecutor implements Executor {
    private final Executor executor;

    public SingleThreadExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
