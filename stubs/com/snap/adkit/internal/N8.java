package com.snap.adkit.internal;

import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for the kit's shaded data source factory type: an ExoPlayer DataSource.Factory whose a() makes a data source. */
public interface N8 extends DataSource.Factory {
  DataSource a();

  @Override
  default DataSource createDataSource() {
    return a();
  }
}
