// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.Products (groups of Apps, applied with a constructor).
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import java.util.List;

public interface Products {
    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] v, int i) { return (T) v[i]; }

    final class P1<F extends K1, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) { this.t1 = t1; }

        public <T2, T3> P3<F, T1, T2, T3> and(P2<F, T2, T3> p) { return new P3<>(t1, p.t1, p.t2); }
    }

    final class P2<F extends K1, T1, T2> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;

        public P2(App<F, T1> t1, App<F, T2> t2) { this.t1 = t1; this.t2 = t2; }
    }

    final class P3<F extends K1, T1, T2, T3> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;

        public P3(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) { this.t1 = t1; this.t2 = t2; this.t3 = t3; }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> fn) {
            // Goes through combine, a method that only this stub's Applicative has, and casts the
            // Object array back to each part's type. DataFixerUpper's Applicative has no combine,
            // and its products are applied through the Applicative's own methods.
            return instance.combine(List.<App<F, ?>>of(t1, t2, t3), v -> fn.apply(at(v, 0), at(v, 1), at(v, 2)));
        }
    }

    final class P5<F extends K1, T1, T2, T3, T4, T5> {
        private final App<F, T1> t1;
        private final App<F, T2> t2;
        private final App<F, T3> t3;
        private final App<F, T4> t4;
        private final App<F, T5> t5;

        public P5(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) {
            this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5;
        }

        public <R> App<F, R> apply(Applicative<F, ?> instance, Function5<T1, T2, T3, T4, T5, R> fn) {
            return instance.combine(List.<App<F, ?>>of(t1, t2, t3, t4, t5), v -> fn.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4)));
        }
    }
}
