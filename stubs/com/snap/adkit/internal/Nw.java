package com.snap.adkit.internal;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for the kit's shaded Rx schedulers: b() is RxJava 2's io scheduler. */
public final class Nw {
  private Nw() {
  }

  public static Scheduler b() {
    return Schedulers.io();
  }
}
