/*
 * Computes message digests of strings and byte arrays and renders them as hexadecimal text. Public
 * helpers pick one of several MessageDigest algorithms, whose names come from StringDecoder at
 * call time. String input is first converted with a named charset through getBytes, then digested,
 * then passed to toHex, which maps each byte to two characters from a lowercase or uppercase digit
 * table. Each call builds a fresh MessageDigest, so no digest state is shared between calls.
 * digestHexLower and hashString take a separate path that formats the digest through a BigInteger
 * instead of the tables.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import stringguard.runtime.core.decoder.text.StringDecoder;
import stringguard.runtime.core.decoder.text.StringDecoder2;

public class HashUtils {
    private static final char[] HEX_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String ENCODED_TEXT = StringDecoder.decodedText(new byte[]{}, 179);

    /**
     * Converts input with a charset name from StringDecoder2 and digests it with the primary
     * algorithm; a null input, or a charset the runtime rejects, reaches the digest as null.
     */
    public static byte[] digestBytes(String input) {
        return digestPrimary(getBytes(input, StringDecoder2.decodedText(new byte[]{}, 246)));
    }

    public static String digestHex(String input) {
        return toHex(digestBytes(input), true);
    }

    /**
     * Uses the algorithm from newSecondaryDigest, which differs from the one digestSecondary
     * obtains through newSecondaryDigestAlt.
     */
    public static byte[] digestBytesAlt(String input) {
        return newSecondaryDigest().digest(getBytes(input, StringDecoder2.decodedText(new byte[]{}, 71)));
    }

    public static String digestHexAlt(String input) {
        return toHex(digestBytesAlt(input), true);
    }

    public static byte[] digestBytesSecondary(String input) {
        return digestSecondary(getBytes(input, StringDecoder.decodedText(new byte[]{}, 163)));
    }

    public static String digestHexMd5(String input) {
        return toHex(digestBytesSecondary(input), true);
    }

    /**
     * Rethrows a missing algorithm as an unchecked RuntimeException carrying only the message, so
     * callers need no throws clause but the original exception is not kept as the cause.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static MessageDigest newPrimaryDigest() {
        return getDigest(StringDecoder.decodedText(new byte[]{}, 86));
    }

    private static MessageDigest newSecondaryDigestAlt() {
        return getDigest(StringDecoder2.decodedText(new byte[]{}, 22));
    }

    private static MessageDigest newSecondaryDigest() {
        return getDigest(StringDecoder.decodedText(new byte[]{}, 70));
    }

    public static byte[] digestPrimary(byte[] bytes) {
        return newPrimaryDigest().digest(bytes);
    }

    public static byte[] digestSecondary(byte[] bytes) {
        return newSecondaryDigestAlt().digest(bytes);
    }

    public static String hexDigest(byte[] bytes) {
        return toHex(digestPrimary(bytes), true);
    }

    public static String toHexDigest(byte[] bytes, boolean lowerCase) {
        return toHex(digestPrimary(bytes), lowerCase);
    }

    public static String hexDigestAlt(byte[] bytes) {
        return toHex(digestSecondary(bytes), true);
    }

    /**
     * Returns null both for null input and for an unknown charset, so callers cannot tell the two
     * cases apart.
     */
    private static byte[] getBytes(String input, String charsetName) {
        if (input == null) {
            return null;
        }
        try {
            return input.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes, boolean lowerCase) {
        char[] chars;
        if (lowerCase) {
            chars = encodeHex(bytes, HEX_LOWER);
        } else {
            chars = encodeHex(bytes, HEX_UPPER);
        }
        return new String(chars);
    }

    private static char[] encodeHex(byte[] bytes, char[] digits) {
        int length = bytes.length;
        // Two output characters per byte, so a 16-byte digest yields 32 characters.
        char[] out = new char[(length << 1)];
        int pos = 0;
        for (int index = 0; index < length; index++) {
            int next = pos + 1;
            // Masking with 240 before the unsigned shift keeps the index in 0..15 even for
            // negative bytes: -1 (0xFF) gives 240 >>> 4 = 15, and 0x3C gives 3 here and 12 below,
            // producing "3c" with the lowercase table.
            out[pos] = digits[(bytes[index] & 240) >>> 4];
            pos = next + 1;
            out[next] = digits[bytes[index] & 15];
        }
        return out;
    }

    public static String digestHexLower(byte[] bytes) {
        // Stays empty when bytes is null or when anything in the try block throws, so failures
        // come back as an empty string rather than an exception.
        String hash = "";

        if (bytes != null) {
            try {
                MessageDigest digester = MessageDigest.getInstance(StringDecoder.decodedText(new byte[]{}, 122));
                digester.update(bytes);
                byte[] byteData = digester.digest();
                // Signum 1 reads the digest as an unsigned magnitude, so a first byte with its
                // high bit set does not yield a negative number.
                BigInteger bigInt = new BigInteger(1, byteData);
                hash = String.format(
                        StringDecoder.decodedText(new byte[]{}, 147),
                        bigInt
                );
            } catch (Exception ex) {
                Logger.error(
                        StringDecoder2.decodedText(new byte[]{}, 234),
                        StringDecoder2.decodedText(new byte[]{}, 108) + ex
                );
            }
        }

        // Lowercases whatever the format produced, including the empty string on failure.
        return hash.toLowerCase();
    }

    public static String hashString(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // String.getBytes() with no argument uses the platform default charset, unlike the other
        // helpers, which name one.
        return digestHexLower(input.getBytes());
    }

}
