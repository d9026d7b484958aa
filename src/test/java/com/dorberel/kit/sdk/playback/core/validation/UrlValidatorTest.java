/*
 * Tests UrlValidator.isReachable against a local TestServer and with non-HTTP URLs, and
 * LoadErrorClassifier.isRecoverableLoadError on built exceptions. HTTP 200 counts as reachable and
 * 503 as unreachable. 403 and an unserved path throw a DecryptionException that the classifier
 * treats as recoverable.
 */
package com.dorberel.kit.sdk.playback.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorberel.kit.sdk.playback.core.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UrlValidatorTest {

  @Test
  public void checksReachabilityByResponseCode() throws Exception {
    // try-with-resources closes the server before the non-HTTP cases run.
    try (TestServer server = new TestServer()) {
      server.serve("/ok", 200, new byte[] {1});
      server.serve("/gone", 403, new byte[0]);
      server.serve("/busy", 503, new byte[0]);
      assertTrue(UrlValidator.INSTANCE.isReachable(server.url("/ok")));
      assertFalse(UrlValidator.INSTANCE.isReachable(server.url("/busy")));
      // Both of these throw instead of returning, and what they throw counts as a recoverable load
      // error.
      for (String path : new String[] {"/gone", "/missing"}) {
        try {
          UrlValidator.INSTANCE.isReachable(server.url(path));
          fail(path);
        } catch (DecryptionException expected) {
          assertTrue(LoadErrorClassifier.isRecoverableLoadError(expected));
        }
      }
      // Four isReachable calls made four requests, so none of them was repeated.
      assertEquals(4, server.hits.get());
    }
    // A file URL is reported reachable even though the file does not exist.
    assertTrue(UrlValidator.INSTANCE.isReachable("file:///nowhere/at/all.mp4"));
    // Nothing listens on port 1, so the refused connection reads as unreachable rather than
    // throwing.
    assertFalse(UrlValidator.INSTANCE.isReachable("http://127.0.0.1:1/closed"));
    assertFalse(UrlValidator.INSTANCE.isReachable("not a url"));
  }

  @Test
  public void classifiesLoadErrors() {
    // A FileNotFoundException is recoverable whatever its message. An IOException is recoverable
    // only when its message carries 404 or 403.
    assertTrue(LoadErrorClassifier.isRecoverableLoadError(new FileNotFoundException("HTTP 500")));
    assertTrue(LoadErrorClassifier.isRecoverableLoadError(new IOException("HTTP with response 404")));
    assertTrue(LoadErrorClassifier.isRecoverableLoadError(new IOException("code 403 seen")));
    assertFalse(LoadErrorClassifier.isRecoverableLoadError(new IOException("HTTP with response 500")));
    assertFalse(LoadErrorClassifier.isRecoverableLoadError(new IOException()));
    // A non-IO exception is not recoverable even with 404 in its message, and neither are null and
    // a message-less IOException.
    assertFalse(LoadErrorClassifier.isRecoverableLoadError(new IllegalStateException("404")));
    assertFalse(LoadErrorClassifier.isRecoverableLoadError(null));
  }
}
