package com.snap.adkit.internal;

/** Stand-in for the kit's shaded Kotlin runtime (PropertyReference1Impl): names a delegated property of an owner class. */
public class Ey implements cz {
  public final Object owner;
  public final String name;
  public final String signature;

  public Ey(Object owner, String name, String signature) {
    this.owner = owner;
    this.name = name;
    this.signature = signature;
  }
}
