/*
 * Robolectric tests of MediaLoader and EncryptedDataSourceFactory against a TestServer made per
 * test. tearDown closes the server and lets go of the shared cache and loader instance, so the
 * next test builds both anew. read opens a DataSource, reads it to the end and closes it. The
 * tests check media sources for plain, encrypted and failing pages, that cacheMedia leaves the
 * served bytes in the shared cache, and that encrypted media decrypts from any offset, also when
 * read back from the cache.
 */
package com.dorberel.kit.sdk.playback.core.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.net.Uri;

import com.dorberel.kit.sdk.playback.core.TestServer;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.dorberel.kit.sdk.playback.core.validation.DecryptionException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DummyDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private TestServer server;
  private MediaLoader loader;

  @Before
  public void setUp() throws Exception {
    server = new TestServer();
    loader = MediaLoader.companion.getInstance(context);
  }

  @After
  public void tearDown() {
    server.close();
    MediaFixtures.releaseSharedCache();
  }

  private static byte[] read(DataSource source, DataSpec spec) throws Exception {
    source.open(spec);
    // Closed even when reading throws, so a failed read leaves no source open.
    try {
      return Util.readToEnd(source);
    } finally {
      source.close();
    }
  }

  @Test
  public void createMediaSourceForPlainAndEncryptedPages() {
    String url = MediaFixtures.serve(server, "/a.wav", MediaFixtures.wav());
    // blockingGet waits for the loader's result; a plain page plays straight from the served URL.
    MediaSource plain = loader.createMediaSource(MediaFixtures.page(url, null)).blockingGet();
    assertEquals(Uri.parse(url), plain.getMediaItem().playbackProperties.uri);
    assertNotNull(loader.createMediaSource(
        MediaFixtures.page(url, new AesCbcDecrypter(MediaFixtures.KEY, MediaFixtures.IV))).blockingGet());
  }

  @Test
  public void createMediaSourceFailsForUnreachableMediaAndOtherDecrypters() throws Exception {
    String url = MediaFixtures.serve(server, "/a.wav", MediaFixtures.wav());
    // The error arrives through the returned stream rather than being thrown; await waits for the
    // stream to end.
    loader.createMediaSource(MediaFixtures.page(url, in -> in)).test().await()
        .assertError(UnsupportedOperationException.class);
    // 404 is told apart from a server that cannot be reached at all.
    loader.createMediaSource(MediaFixtures.page(url + ".missing", null)).test().await()
        .assertError(DecryptionException.class);
    server.close();
    // This page failed with UnsupportedOperationException while the server was up; with nothing
    // listening it fails with this message instead, so the unreachable server is reported first.
    loader.createMediaSource(MediaFixtures.page(url, in -> in)).test().await()
        .assertErrorMessage("Failed to get media source for playback");
  }

  @Test
  public void cacheMediaWritesTheServedBytesIntoTheSharedCache() throws Exception {
    byte[] body = MediaFixtures.wav();
    String url = MediaFixtures.serve(server, "/a.wav", body);
    // The server is closed right after, so the bytes must be in the cache when cacheMedia returns.
    loader.cacheMedia(url);
    server.close();
    // The cache alone, with no upstream, gives the bytes back.
    CacheDataSource cached = new CacheDataSource(
        ExoplayerCacheProvider.companion.getCache(context), DummyDataSource.INSTANCE);
    assertArrayEquals(body, read(cached, new DataSpec(Uri.parse(url))));
  }

  @Test
  public void encryptedMediaReadsAsPlainBytesFromAnyPosition() throws Exception {
    byte[] body = MediaFixtures.wav();
    Uri uri = Uri.parse(MediaFixtures.serve(server, "/a.enc", MediaFixtures.encrypt(body)));
    EncryptedDataSourceFactory factory = new EncryptedDataSourceFactory(
        new CacheDataSourceFactory(ExoplayerCacheProvider.companion.getCache(context), new DefaultDataSourceFactory(context, "test")),
        MediaFixtures.KEY, MediaFixtures.IV);
    assertArrayEquals(body, read(factory.createDataSource(), new DataSpec(uri)));
    // 5000 lies 8 bytes into a 16-byte CBC block (312 x 16 = 4992), so decryption must start
    // part-way into a block.
    assertArrayEquals(Arrays.copyOfRange(body, 5000, 5100), read(factory.createDataSource(), new DataSpec(uri, 5000, 100)));
    server.close();
    // The second read came from the cache, which holds the encrypted bytes.
    assertArrayEquals(Arrays.copyOfRange(body, 7000, body.length),
        read(factory.createDataSource(), new DataSpec(uri, 7000, C.LENGTH_UNSET)));
  }
}
