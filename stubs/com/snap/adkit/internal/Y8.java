package com.snap.adkit.internal;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Stand-in for the kit's shaded default data source factory: ExoPlayer's DefaultDataSourceFactory. */
public final class Y8 implements N8 {
  private final DefaultDataSourceFactory factory;

  public Y8(Context context, String userAgent) {
    this.factory = new DefaultDataSourceFactory(context, userAgent);
  }

  @Override
  public DataSource a() {
    return factory.createDataSource();
  }
}
