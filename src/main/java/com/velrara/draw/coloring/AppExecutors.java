/*
 * Holds one shared set of executors: a single-thread disk queue, a one-thread network pool and a
 * main-thread executor that posts to the UI looper. Callers get the instance from getInstance and
 * choose the executor that fits the work.
 */
package com.velrara.draw.coloring;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static volatile AppExecutors instance;

    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;
    private final Executor backgroundExecutor;

    AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread, Executor backgroundExecutor) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
        this.backgroundExecutor = backgroundExecutor;
    }

    /**
     * With this default wiring, disk and network each get one worker thread, so jobs on either
     * queue run one at a time in submission order.
     */
    private AppExecutors() {
        this(new SingleThreadExecutor(), Executors.newFixedThreadPool(1),
                new MainThreadExecutor(), Executors.newSingleThreadExecutor());
    }

    /**
     * Double-checked locking on the volatile field builds the instance once even when threads
     * race, and later calls skip the lock.
     */
    public static AppExecutors getInstance() {
        if (instance==null) {
            synchronized (AppExecutors.class) {
                if (instance==null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Queues the command on the main looper, so it runs later even when execute is called
            // from the main thread.
            mainThreadHandler.post(command);
        }
    }

}
