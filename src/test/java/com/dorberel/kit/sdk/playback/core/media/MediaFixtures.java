package com.dorberel.kit.sdk.playback.core.media;

import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.core.TestServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Test media: a small WAV file, its AES-CBC form, a video page; the shared cache let go. */
public final class MediaFixtures {
  public static final String KEY = "AAECAwQFBgcICQoLDA0ODw==";
  public static final String IV = "Dw4NDAsKCQgHBgUEAwIBAA==";

  private MediaFixtures() {
  }

  /** The shared cache lives as long as the process; each test has its own app folders. */
  public static void releaseSharedCache() {
    if (ExoplayerCacheProvider.cache != null) {
      ExoplayerCacheProvider.cache.release();
      ExoplayerCacheProvider.cache = null;
    }
    MediaLoader.instance = null;
  }

  /** Serves the body with 200 at the path and gives its URL. */
  public static String serve(TestServer server, String path, byte[] body) {
    server.serve(path, 200, body);
    return server.url(path);
  }

  public static PlaybackPage page(String url, PageDecrypter decrypter) {
    return new PlaybackPage("page-1", PlaybackPage.SourceType.VIDEO, url, decrypter, 0, false, null, null);
  }

  /** Half a second of 16-bit mono PCM at 8 kHz in a WAV file, a rising ramp. */
  public static byte[] wav() {
    int samples = 4000;
    ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
        .put("data".getBytes()).putInt(2 * samples);
    for (int i = 0; i < samples; i++) {
      b.putShort((short) (i * 8));
    }
    return b.array();
  }

  public static byte[] encrypt(byte[] plain) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(KEY), "AES"),
        new IvParameterSpec(Base64.getDecoder().decode(IV)));
    return cipher.doFinal(plain);
  }
}
