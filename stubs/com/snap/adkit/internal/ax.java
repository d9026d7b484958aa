package com.snap.adkit.internal;

import kotlin.Lazy;
import kotlin.LazyKt;

/** Stand-in for the kit's shaded Kotlin runtime (lazy { }): a synchronized lazy value, handed on to kotlin-stdlib. */
public final class ax {
  private ax() {
  }

  @SuppressWarnings("unchecked")
  public static <T> Zw<T> a(Sx<? extends T> initializer) {
    final Lazy<Object> lazy = LazyKt.lazy(initializer);
    return () -> (T) lazy.getValue();
  }
}
