// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.Applicative (combines Apps; one host method).
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {}

    /** Combines the parts into one App whose value is fn applied to the parts' values, in order. */
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> fn);
}
