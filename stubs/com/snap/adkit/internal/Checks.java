package com.snap.adkit.internal;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for the kit's shaded Kotlin runtime (Intrinsics): null-safe equality, handed on to kotlin-stdlib. */
public final class Checks {
  private Checks() {
  }

  public static boolean areEqual(Object first, Object second) {
    return Intrinsics.areEqual(first, second);
  }
}
