/*
 * Encrypts bytes with RSA public keys through javax.crypto.Cipher. encryptWithPublicKey loads a
 * built-in key from its text form via StringCodec and KeyFactory, then encrypts. encryptWithKey
 * does the same with DER key bytes supplied by the caller. Both log any failure and return null
 * instead of throwing, and RemoteConfig uses encryptWithPublicKey to wrap its random AES key
 * before sending it.
 */
package com.xiaomi.onetrack.crypto;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import stringguard.runtime.core.decoder.text.StringDecoder;
import stringguard.runtime.core.decoder.text.StringDecoder2;

public class RsaCipher {
    public static final String KEY_TYPE = null;
    private static final String ALGORITHM = null;
    private static final String TRANSFORMATION = null;
    private static final String PROVIDER = null;
    private static final String RESERVED_VALUE = null;

    private static RSAPublicKey loadPublicKey(String encodedKey) throws Exception {
        KeyFactory keyFactory;
        // From API level 28 the KeyFactory is requested without a provider name; older releases
        // name a provider explicitly.
        if (Build.VERSION.SDK_INT >= 28) {
            keyFactory = KeyFactory.getInstance(StringDecoder.decodedText(new byte[]{}, 22));
        } else {
            keyFactory = KeyFactory.getInstance(StringDecoder.decodedText(new byte[]{}, 32), StringDecoder.decodedText(new byte[]{}, 61));
        }
        // The key text is decoded to bytes and read as an X.509 SubjectPublicKeyInfo structure.
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(StringCodec.decodeToBytes(encodedKey)));
    }

    /**
     * Declares throws Exception but catches every exception itself, logging it and returning null,
     * so a null result is the only failure signal callers get.
     */
    public static byte[] encryptWithPublicKey(byte[] data) throws Exception {
        try {
            RSAPublicKey publicKey = loadPublicKey(StringDecoder2.decodedText(new byte[]{}, 98));
            Cipher cipher = Cipher.getInstance(StringDecoder.decodedText(new byte[]{}, 254), StringDecoder2.decodedText(new byte[]{}, 236));
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(Logger.tag(StringDecoder2.decodedText(new byte[]{}, 224)), StringDecoder.decodedText(new byte[]{}, 42), e);
            return null;
        }
    }

    private static RSAPublicKey parsePublicKey(byte[] keyBytes) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance(StringDecoder2.decodedText(new byte[]{}, 238)).generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * Unlike encryptWithPublicKey, the key bytes come from the caller and Cipher.getInstance is
     * called without a provider name.
     */
    public static byte[] encryptWithKey(byte[] keyBytes, byte[] data) {
        try {
            RSAPublicKey publicKey = parsePublicKey(keyBytes);
            Cipher cipher = Cipher.getInstance(StringDecoder.decodedText(new byte[]{}, 237));
            cipher.init(1, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(StringDecoder.decodedText(new byte[]{}, 250), StringDecoder2.decodedText(new byte[]{}, 216), e);
            return null;
        }
    }
}
