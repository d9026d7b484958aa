package com.snap.adkit.internal;

/** Stand-in for the kit's shaded Kotlin runtime (KProperty): the description of a delegated property. */
public interface cz {
}
