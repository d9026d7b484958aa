package com.snap.adkit.internal;

/**
 * Stand-in for the kit's shaded Kotlin runtime (not to be had): the marker type that synthetic
 * constructors take as their last argument, always passed as null.
 */
public final class ConstructorMarker {
  private ConstructorMarker() {
  }
}
