package com.snap.adkit.internal;

/** Stand-in for the kit's shaded Kotlin runtime (kotlin.Lazy): a value computed on the first getValue(). */
public interface Zw<T> {
  T getValue();
}
