package com.snap.adkit.internal;

import kotlin.jvm.functions.Function0;

/** Stand-in for the kit's shaded Kotlin runtime: a function of no arguments (kotlin-stdlib's Function0). */
public interface Sx<T> extends Function0<Object> {
}
