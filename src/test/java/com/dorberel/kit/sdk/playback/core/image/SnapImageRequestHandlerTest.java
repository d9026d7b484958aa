/*
 * Tests SnapImageRequestHandler with a fake Picasso Downloader, so each case controls only the
 * body and whether the response looks cached. An empty body fails when cached but loads from the
 * network otherwise, a one-byte cached body reads back, and a key too short for AES fails.
 */
package com.dorberel.kit.sdk.playback.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Request;

import java.io.IOException;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnapImageRequestHandlerTest {
  private byte[] body;
  private boolean cached;

  /** Answers every request with 200, the body, and a cache response when cached is set. */
  private final SnapImageRequestHandler handler = new SnapImageRequestHandler(new Downloader() {
    @Override
    public Response load(okhttp3.Request request) {
      Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
          .message("OK");
      // Built before the body is added, so the cache response has none; its presence alone marks
      // the answer as cached.
      Response cache = cached ? builder.build() : null;
      return builder.body(ResponseBody.create(null, body)).cacheResponse(cache).build();
    }

    @Override
    public void shutdown() {
    }
  });

  private Request request(String uri) {
    return new Request.Builder(Uri.parse(uri)).build();
  }

  @Test
  public void emptyCachedBodiesAndBadKeysFail() throws Exception {
    body = new byte[0];
    cached = true;
    // The real URL travels in the snap.url query parameter of the snap.unencrypted URI.
    Request plain = request("snap.unencrypted:/?snap.url=http://127.0.0.1/a.png");
    assertThrows(IOException.class, () -> handler.load(plain, 0));
    cached = false;
    assertEquals(LoadedFrom.NETWORK, handler.load(plain, 0).getLoadedFrom());
    body = new byte[] {7};
    cached = true;
    // A non-empty cached body is accepted, and its byte 7 is read back.
    assertEquals(7, Okio.buffer(handler.load(plain, 0).getSource()).readByte());
    // A 5-byte key is valid Base64 but no AES key.
    assertThrows(IOException.class, () -> handler.load(request(
        "snap.cbc.encrypted:/?snap.url=http://127.0.0.1/a.png&snap.cbc.key=AAECAwQ%3D&snap.cbc.iv=AAECAwQ%3D"), 0));
  }
}
