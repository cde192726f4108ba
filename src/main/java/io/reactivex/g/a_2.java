package io.reactivex.g;

import io.reactivex.e.g.j;
import io.reactivex.e.g.k;
import io.reactivex.p;

import java.util.concurrent.Callable;

/**
 * Each p built from a Callable comes from a nested holder class. The JVM initializes a holder
 * once, on first read of its field, so that instance is created only when call() first runs.
 */
public final class a_2 {
    static final p a = io.reactivex.f.a_2.d(new h());
    static final p b = io.reactivex.f.a_2.a(new b_2());
    static final p c = io.reactivex.f.a_2.b(new c_2());
    /**
     * d_3 takes k.c() directly instead of going through a Callable.
     */
    static final p d_3 = k.c();
    static final p e_3 = io.reactivex.f.a_2.c(new f());

    /**
     * a() and b() pass the stored field through io.reactivex.f.a_2 on every call rather than
     * returning it as is.
     */
    public static p a() {
        return io.reactivex.f.a_2.a(b);
    }

    public static p b() {
        return io.reactivex.f.a_2.b(c);
    }

    static final class b_2 implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            return a();
        }

        public p a() {
            return a_3.a;
        }
    }

    static final class h implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            return a();
        }

        public p a() {
            return g.a;
        }
    }

    static final class f implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            return a();
        }

        public p a() {
            return e.a;
        }
    }

    static final class c_2 implements Callable {
        @Override // java.util.concurrent.Callable
        public Object call() {
            return a();
        }

        public p a() {
            return d.a;
        }
    }

    /**
     * Holder classes are initialized at most once by the JVM, even when several threads read the
     * field together.
     */
    static final class e {
        static final p a = new io.reactivex.e.g.d();
    }

    static final class d {
        static final p a = new io.reactivex.e.g.c_2();
    }

    static final class a_3 {
        static final p a = new io.reactivex.e.g.b_2();
    }

    static final class g {
        static final p a = new j();
    }
}
