package com.dorberel.kit.sdk.playback.api.models;

import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Turns a page's stored (encrypted) bytes into its plain media bytes.
 */
public interface PageDecrypter {
  InputStream decrypt(InputStream inputStream) throws GeneralSecurityException;
}
