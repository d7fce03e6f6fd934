// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.util.Function2.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function2<T1, T2, R> {
    R apply(T1 t1, T2 t2);
}
