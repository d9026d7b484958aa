package com.snap.adkit.internal;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stand-in for the kit's shaded Kotlin runtime (listOf): a read-only list of the given elements, handed on to kotlin-stdlib. */
public final class wx {
  private wx() {
  }

  @SafeVarargs
  public static <T> List<T> b(T... elements) {
    return CollectionsKt.listOf(elements);
  }
}
