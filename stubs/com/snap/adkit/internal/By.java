package com.snap.adkit.internal;

/** Stand-in for the kit's shaded Kotlin runtime (Lambda): the base class of a lambda, knowing its arity. */
public abstract class By {
  public final int arity;

  protected By(int arity) {
    this.arity = arity;
  }
}
