package com.snap.adkit.internal;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

/** Stand-in for the kit's shaded player utilities: the user agent, handed on to ExoPlayer's Util. */
public final class Ta {
  private Ta() {
  }

  public static String a(Context context, String applicationName) {
    return Util.getUserAgent(context, applicationName);
  }
}
