package com.snap.adkit.internal;

/**
 * Stand-in for the kit's shaded runtime (not to be had): its log settings, which tell whether
 * debug logging is on. Off unless the host sets it.
 */
public final class LogSettings {
  public static final LogSettings config = new LogSettings();
  public volatile boolean loggingEnabled;

  public boolean isLoggingEnabled() {
    return loggingEnabled;
  }
}
