/*
 * Supplies the computation and IO schedulers, routed through the RxJava plugin hooks so registered
 * handlers can replace them. Each static scheduler field is filled by passing a Callable to an
 * RxJavaPlugins init hook, except d_3, which is taken directly. Each Callable reads a nested
 * holder class, so that scheduler instance is created only when the holder is first touched. The
 * public accessors then pass the stored instance through the matching runtime hook on every call.
 */
package io.reactivex.g;

import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class a_2 {
    /**
     * Each init hook gets a Callable rather than an instance, so the default scheduler is only
     * built when that Callable runs.
     */
    static final Scheduler a = io.reactivex.plugins.RxJavaPlugins.initSingleScheduler(new h());
    static final Scheduler b = io.reactivex.plugins.RxJavaPlugins.initComputationScheduler(new b_2());
    static final Scheduler c = io.reactivex.plugins.RxJavaPlugins.initIoScheduler(new c_2());
    /**
     * d_3 takes TrampolineScheduler.instance() directly instead of going through a Callable.
     */
    static final Scheduler d_3 = TrampolineScheduler.instance();
    static final Scheduler e_3 = io.reactivex.plugins.RxJavaPlugins.initNewThreadScheduler(new f());

    /**
     * Runs on every call, so a computation handler installed after class loading still takes
     * effect.
     */
    public static Scheduler a() {
        return io.reactivex.plugins.RxJavaPlugins.onComputationScheduler(b);
    }

    /**
     * Same as a(), for the IO scheduler stored in c.
     */
    public static Scheduler b() {
        return io.reactivex.plugins.RxJavaPlugins.onIoScheduler(c);
    }

    static final class b_2 implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            // Inside this nested class, a() binds to its own instance method, not to the outer
            // static a().
            return a();
        }

        public Scheduler a() {
            return a_3.a;
        }
    }

    static final class h implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            return a();
        }

        public Scheduler a() {
            return g.a;
        }
    }

    static final class f implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            return a();
        }

        public Scheduler a() {
            return e.a;
        }
    }

    static final class c_2 implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            return a();
        }

        public Scheduler a() {
            return d.a;
        }
    }

    /**
     * The holder classes are initialised by the JVM on first access, which happens only when the
     * matching Callable is called.
     */
    static final class e {
        static final Scheduler a = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    static final class d {
        static final Scheduler a = new io.reactivex.internal.schedulers.IoScheduler();
    }

    static final class a_3 {
        static final Scheduler a = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    static final class g {
        static final Scheduler a = new SingleScheduler();
    }
}
