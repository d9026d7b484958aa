/*
 * Decrypts streams that were encrypted with AES in CBC mode with PKCS5 padding, using a key and IV
 * supplied as Base64 strings. The strings are decoded once at construction and decrypt uses those
 * bytes. The original strings stay readable so that callers can pass them on.
 */
package com.dorberel.kit.sdk.playback.core.validation;

import android.util.Base64;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.dorberel.kit.sdk.playback.api.models.PageDecrypter;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCbcDecrypter implements PageDecrypter {

    public static final Companion companion = new Companion(null);
    public final byte[] key;
    public final byte[] iv;
    public static final String TAG = "CbcDecrypter";

    public final String keyBase64;

    public final String ivBase64;

    @Override
  public InputStream decrypt(InputStream inputStream) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Mode 2 is Cipher.DECRYPT_MODE. A fresh Cipher per call keeps separate streams from sharing
    // CBC state. A key that is not 16, 24 or 32 bytes long, or an IV that is not 16 bytes, fails
    // here.
    cipher.init(2, new SecretKeySpec(this.key, "AES"), new IvParameterSpec(this.iv));
    return new CipherInputStream(inputStream, cipher);
  }

    public AesCbcDecrypter(String keyBase64, String ivBase64) {
        super();
        this.keyBase64 = keyBase64;
        this.ivBase64 = ivBase64;
        // Base64 flag 0 is DEFAULT; malformed input throws IllegalArgumentException here rather
        // than later in decrypt.
        this.key = Base64.decode(keyBase64, 0);
        this.iv = Base64.decode(this.ivBase64, 0);
    }

  public final String getKeyBase64() {
    return this.keyBase64;
  }

  public final String getIvBase64() {
    return this.ivBase64;
  }


    public static final class Companion  {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
