package com.snap.adkit.internal;

/** Stand-in for the kit's shaded Kotlin runtime (Reflection): the owner class of a property and the property itself. */
public final class Ky {
  private Ky() {
  }

  public static Object a(Class<?> owner) {
    return owner;
  }

  public static cz a(Ey property) {
    return property;
  }
}
