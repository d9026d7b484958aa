/*
 * Robolectric tests of SnapImageLoader against a local TestServer, with the test itself as the
 * LoadListener: successes counts calls, and error keeps the latest failure, which the listener
 * never clears. loadPixel loads a page into a fresh ImageView, waits for a new success or any
 * error, and returns one pixel of the shown bitmap, so each test can check which served image
 * arrived. The tests cover plain, AES-CBC and file pages, a 404 failure through load and prefetch,
 * a decrypter of another type, and prefetch caching and cancel.
 */
package com.dorberel.kit.sdk.playback.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorberel.kit.sdk.playback.api.models.LoadListener;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;
import com.dorberel.kit.sdk.playback.api.models.PlaybackPage;
import com.dorberel.kit.sdk.playback.core.TestServer;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;
import com.dorberel.kit.sdk.playback.core.validation.LoadErrorClassifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SnapImageLoaderTest implements LoadListener {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * JUnit makes a new instance for each test, so each test gets its own server, closed in
   * tearDown.
   */
  private final TestServer server = new TestServer();
  private Exception error;
  private int successes;

  public SnapImageLoaderTest() throws Exception {
  }

  @Override
  public void onSuccess() {
    successes++;
  }

  @Override
  public void onError(Exception exception) {
    error = exception;
  }

  @After
  public void tearDown() {
    server.close();
  }

  static PlaybackPage page(String url, PageDecrypter decrypter) {
    return new PlaybackPage("p", PlaybackPage.SourceType.IMAGE, url, decrypter, 1000, false, null, null);
  }

  private int loadPixel(PlaybackPage page) throws Exception {
    ImageView view = new ImageView(context);
    // Counting from the current total lets one test call loadPixel several times.
    int before = successes;
    SnapImageLoader.companion.getOrCreate(context).load(page, view, this);
    TestServer.await(() -> successes > before || error != null);
    assertNull(error);
    Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
    assertEquals(4, bitmap.getWidth());
    // The image is one colour and PNG is lossless, so any pixel equals the colour exactly.
    return bitmap.getPixel(1, 1);
  }

  @Test
  public void loadsPlainEncryptedAndLocalImagesIntoTheView() throws Exception {
    server.serve("/plain.png", 200, TestServer.png(Color.RED));
    assertEquals(Color.RED, loadPixel(page(server.url("/plain.png"), null)));

    // A sixteen-byte key and IV give AES-128; the decrypter takes both Base64-encoded.
    byte[] key = "0123456789abcdef".getBytes();
    byte[] iv = "fedcba9876543210".getBytes();
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    server.serve("/enc.png", 200, cipher.doFinal(TestServer.png(Color.BLUE)));
    AesCbcDecrypter decrypter = new AesCbcDecrypter(
        Base64.getEncoder().encodeToString(key), Base64.getEncoder().encodeToString(iv));
    assertEquals(Color.BLUE, loadPixel(page(server.url("/enc.png"), decrypter)));

    File file = File.createTempFile("page", ".png");
    Files.write(file.toPath(), TestServer.png(Color.GREEN));
    // A file URL loads locally whatever decrypter the page names.
    assertEquals(Color.GREEN, loadPixel(page("file://" + file.getPath(), in -> in)));
  }

  @Test
  public void reportsHttpFailureAndRejectsOtherDecrypters() throws Exception {
    SnapImageLoader loader = SnapImageLoader.companion.getOrCreate(context);
    loader.load(page(server.url("/missing.png"), null), new ImageView(context), this);
    TestServer.await(() -> error != null);
    assertTrue(error.getMessage(), error.getMessage().contains("404"));
    // A 404 counts as a recoverable load error.
    assertTrue(LoadErrorClassifier.isRecoverableLoadError(error));
    // Cleared so that the next wait needs a new error from prefetch, which reports through the
    // same listener without a view.
    error = null;
    loader.prefetch(page(server.url("/missing.png"), null), this);
    TestServer.await(() -> error != null);

    try {
      // A lambda decrypter is neither null nor an AesCbcDecrypter, and load is expected to throw
      // at once rather than report through the listener.
      loader.load(page(server.url("/x.png"), in -> in), new ImageView(context), this);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void prefetchFillsTheCacheAndCancelDropsTheLoad() throws Exception {
    server.serve("/a.png", 200, TestServer.png(Color.RED));
    server.serve("/b.png", 200, TestServer.png(Color.BLUE));
    SnapImageLoader loader = SnapImageLoader.companion.getOrCreate(context);
    loader.prefetch(page(server.url("/a.png"), null), this);
    TestServer.await(() -> successes == 1);
    assertEquals(Color.RED, loadPixel(page(server.url("/a.png"), null)));
    // One request in all shows that the load of a.png came from what prefetch cached.
    assertEquals(1, server.hits.get());

    ImageView cancelled = new ImageView(context);
    loader.load(page(server.url("/b.png"), null), cancelled, this);
    loader.cancel(cancelled);
    long until = System.currentTimeMillis() + 1000;
    // Runs the looper for a real second, so a load that was not dropped would have arrived.
    TestServer.await(() -> System.currentTimeMillis() > until);
    assertNull(cancelled.getDrawable());
    // Two successes, from the prefetch and the load of a.png; the cancelled load added none.
    assertEquals(2, successes);
  }

}
