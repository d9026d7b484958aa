/*
 * Wraps a cache-backed factory so each source it creates deciphers AES-CBC media as it is read.
 * open() requests the resource from position 0 through the cache source, wraps it in the
 * decrypter's stream and skips the plain bytes up to the requested position. read() then hands out
 * at most the requested length, and close() closes the stream chain. One AesCbcDecrypter, built
 * from the Base64 key and IV, serves every source the factory creates.
 */
package com.dorberel.kit.sdk.playback.core.media;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.dorberel.kit.sdk.playback.core.validation.AesCbcDecrypter;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Data sources that read AES-CBC encrypted media through the cache factory (so the cache holds the
 * encrypted bytes) and hand on the plain bytes.
 */
public final class EncryptedDataSourceFactory implements DataSource.Factory {
  public final CacheDataSourceFactory cacheFactory;
  public final AesCbcDecrypter decrypter;

  public EncryptedDataSourceFactory(CacheDataSourceFactory cacheFactory, String keyBase64, String ivBase64) {
    this.cacheFactory = cacheFactory;
    this.decrypter = new AesCbcDecrypter(keyBase64, ivBase64);
  }

  @Override
  public DataSource createDataSource() {
    // Each call wraps a new cache source, so sources share no stream state.
    return new DecryptingDataSource(cacheFactory.createDataSource());
  }

  private final class DecryptingDataSource implements DataSource {
    private final DataSource upstream;
    private Uri uri;
    private InputStream plain;
    private long bytesRemaining;

    DecryptingDataSource(DataSource upstream) {
      this.upstream = upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
      upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
      // CBC is deciphered from the start of the resource, so a range is read from position 0 and
      // the plain bytes before it are skipped.
      uri = dataSpec.uri;
      // Length is unset, so the whole resource from byte 0 is requested, not just the asked-for
      // range.
      DataSourceInputStream encrypted = new DataSourceInputStream(upstream,
          dataSpec.buildUpon().setPosition(0).setLength(C.LENGTH_UNSET).build());
      encrypted.open();
      try {
        plain = decrypter.decrypt(encrypted);
      } catch (GeneralSecurityException e) {
        // The wrapping stream was never made, so the encrypted stream is closed here directly.
        encrypted.close();
        throw new IOException(e);
      }
      byte[] skipped = new byte[4096];
      // Skips in chunks of at most 4096 bytes. For position 10000, for example, that is 4096, 4096
      // and 1808. An early end of stream means the position lies past the plain data.
      for (long left = dataSpec.position; left > 0; ) {
        int count = plain.read(skipped, 0, (int) Math.min(left, skipped.length));
        if (count == -1) {
          throw new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE);
        }
        left -= count;
      }
      // The requested length is reported unchanged; when it is LENGTH_UNSET, reads run until the
      // plain stream ends.
      bytesRemaining = dataSpec.length;
      return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
      // A zero-length read returns 0, and an exhausted range returns end of input, both without
      // touching the stream.
      if (length == 0) {
        return 0;
      }
      if (bytesRemaining == 0) {
        return C.RESULT_END_OF_INPUT;
      }
      // Caps the read at the bytes left in the range unless the length is unset.
      int count = plain.read(buffer, offset,
          bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining));
      if (count == -1) {
        return C.RESULT_END_OF_INPUT;
      }
      if (bytesRemaining != C.LENGTH_UNSET) {
        bytesRemaining -= count;
      }
      return count;
    }

    @Override
    public Uri getUri() {
      return uri;
    }

    @Override
    public void close() throws IOException {
      uri = null;
      // With no plain stream, as before open() or after a failed open(), the upstream source is
      // closed directly.
      if (plain != null) {
        // Closes the encrypted stream and the upstream source with it.
        plain.close();
        plain = null;
      } else {
        upstream.close();
      }
    }
  }
}
