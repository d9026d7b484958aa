package com.snap.adkit.internal;

import kotlin.text.StringsKt;

/**
 * Stand-in for the kit's shaded Kotlin runtime (CharSequence.contains with its default argument):
 * mask bit 2 means ignoreCase takes its default, false. Handed on to kotlin-stdlib.
 */
public final class Ez {
  private Ez() {
  }

  public static boolean a(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
    return StringsKt.contains(text, other, (mask & 2) != 0 ? false : ignoreCase);
  }
}
