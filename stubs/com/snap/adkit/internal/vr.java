package com.snap.adkit.internal;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.concurrent.Callable;

/** Stand-in for the kit's shaded Rx single: an RxJava 2 Single; b(callable) is fromCallable, b(scheduler) subscribeOn. */
public final class vr<T> extends Single<T> {
  private final Single<T> source;

  private vr(Single<T> source) {
    this.source = source;
  }

  public static <T> vr<T> b(Callable<? extends T> callable) {
    return new vr<T>(Single.<T>fromCallable(callable));
  }

  public vr<T> b(Scheduler scheduler) {
    return new vr<T>(source.subscribeOn(scheduler));
  }

  @Override
  protected void subscribeActual(SingleObserver<? super T> observer) {
    source.subscribe(observer);
  }
}
