/*
 * Checks that each URI scheme throws IllegalArgumentException when a needed part is absent: the
 * CBC scheme when a URI lacks the IV or the key, or when a page's decrypter is not an
 * AesCbcDecrypter.
 */
package com.dorberel.kit.sdk.playback.core.image;

import static org.junit.Assert.assertThrows;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriSchemeTest {

  @Test
  public void rejectsUrisAndPagesMissingWhatTheSchemeNeeds() {
    CbcEncryptedUriScheme cbc = CbcEncryptedUriScheme.INSTANCE;
    assertThrows(IllegalArgumentException.class, () -> cbc.parseUri(Uri.parse("snap.cbc.encrypted:/?snap.cbc.key=AA==")));
    assertThrows(IllegalArgumentException.class, () -> cbc.parseUri(Uri.parse("snap.cbc.encrypted:/?snap.cbc.iv=AA==")));
    assertThrows(IllegalArgumentException.class,
        () -> cbc.createUri(SnapImageLoaderTest.page("http://127.0.0.1/a.png", in -> in)));
    // The unencrypted scheme reads snap.url, so a snap.uri parameter does not count.
    assertThrows(IllegalArgumentException.class,
        () -> UnencryptedUriScheme.INSTANCE.extractUrl(Uri.parse("snap.unencrypted:/?snap.uri=http://a")));
  }
}
