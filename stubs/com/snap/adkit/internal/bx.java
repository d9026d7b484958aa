package com.snap.adkit.internal;

import kotlin.NoWhenBranchMatchedException;

/** Stand-in for the kit's shaded Kotlin runtime: thrown when a switch meets an unhandled value (kotlin-stdlib's). */
public class bx extends NoWhenBranchMatchedException {
  public bx() {
  }
}
