// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.K1 (type-constructor marker).
package com.mojang.datafixers.kinds;

public interface K1 {}
