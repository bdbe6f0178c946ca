/*
 * Symmetric encryption helpers on javax.crypto: byte-array encrypt and decrypt with a raw key,
 * text wrappers that use a string's bytes as the key and carry the result as Base64 or hex, a
 * 128-bit key generator, and a hash of a string's sorted characters. Algorithm and transformation
 * names come from decoder calls at runtime. The three cipher methods catch any exception, log it
 * and return null, and the Base64 and hex decrypt wrappers then return null as well rather than
 * throwing.
 */
package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.xiaomi.onetrack.util.HexEncoder;
import com.xiaomi.onetrack.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975;
import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u8975u77d8u8975u8975u6b1a_2;

public class AesUtil {
    private static KeyGenerator keyGenerator;

    private static final String storedLabel = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 134);

    private static final String storedName = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 45);

    private static final String storedValue = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 59);

    static {
        try {
            // Built once when the class loads; a failure is only logged, leaving keyGenerator
            // null.
            keyGenerator = KeyGenerator.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 251));
            // Makes each generated key 128 bits, that is 16 encoded bytes.
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.logError(Logger.formatTag(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 169)), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 61), e);
        }
    }

    /**
     * Each call returns the encoded bytes of a fresh random key from the shared generator.
     */
    public static byte[] generateRandomKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    private static byte[] decryptWithStringKey(byte[] bArr, String str) {
        byte[] stringToBytes;
        try {
            stringToBytes = stringToBytes(str);
            SecretKeySpec secretKeySpec = new SecretKeySpec(stringToBytes, u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 82));
            Cipher instance = Cipher.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 20));
            // Mode 2 is Cipher.DECRYPT_MODE; the key bytes come from the string in the platform
            // charset, so their length must match what the algorithm accepts.
            instance.init(2, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (Exception e) {
            Logger.logError(Logger.formatTag(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 171)), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 124), e);
            stringToBytes = null;
            return stringToBytes;
        }
    }

    private static byte[] encryptText(String str, String str2) {
        // Both text and key use the platform default charset, so the decrypting side must turn the
        // same strings into the same bytes.
        return encrypt(str.getBytes(), str2.getBytes());
    }

    public static String encryptToBase64(String str, String str2) {
        byte[] encrypted = encryptText(str, str2);
        // Flag 10 is Base64.URL_SAFE (8) plus NO_WRAP (2): "-" and "_" replace "+" and "/", and no
        // line breaks are added. decryptFromBase64 decodes with the same flags.
        return encrypted == null ? null : Base64.encodeToString(encrypted, 10);
    }

    public static String encryptToHex(String str, String str2) {
        return HexEncoder.encode(encryptText(str, str2));
    }

    private static byte[] stringToBytes(String str) {
        return str != null ? str.getBytes() : null;
    }

    // Sorts the characters of the input and hashes the sorted text; returns "" on failure.
    public static String sortedHash(String str) {
        String str2 = "";
        try {
            // A null input is hashed as the text "null"; KeyStoreCipher.EMPTY is appended first,
            // so its characters are sorted and hashed too.
            char[] charArray = (str + KeyStoreCipher.EMPTY).toCharArray();
            // Swaps whenever charArray[i] is less than charArray[i2], comparing every pair, which
            // leaves the characters in ascending order. So "cab" and "bca" produce the same text
            // and the same hash.
            for (int i = 0; i < charArray.length; i++) {
                for (int i2 = 0; i2 < charArray.length - 1; i2++) {
                    if (charArray[i] < charArray[i2]) {
                        char c = charArray[i];
                        charArray[i] = charArray[i2];
                        charArray[i2] = c;
                    }
                }
            }
            return HashUtils.hashString(new String(charArray));
        } catch (Exception e) {
            Logger.logError(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 102), "" + u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 229));
            // Any failure gives an empty string rather than null.
            return str2;
        }
    }

    public static byte[] decrypt(byte[] bArr, byte[] bArr2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 158));
            Cipher instance = Cipher.getInstance(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 127));
            instance.init(2, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (Exception e) {
            Logger.logError(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 230), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 212), e);
            // Logs the data and key lengths, which helps tell a key of the wrong size apart from
            // bad input.
            Logger.logError(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 72), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 234) + bArr.length + u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 52) + bArr2.length);
            return null;
        }
    }

    public static byte[] encrypt(byte[] bArr, byte[] bArr2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 49));
            Cipher instance = Cipher.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 115));
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (Exception e) {
            Logger.logError(Logger.formatTag(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 64)), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 210), e);
            return null;
        }
    }

    // Parses a hex string into bytes, two characters per byte.
    private static byte[] hexToBytes(String str) {
        // Null or empty input gives null.
        if (str == null || str.length() < 1) {
            return null;
        }
        // An odd-length string drops its last character: "abc" yields the single byte 0xab
        // (10*16+11). A non-hex character throws NumberFormatException, which decryptHex does not
        // catch.
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < str.length() / 2; i++) {
            bArr[i] = (byte) ((Integer.parseInt(str.substring(i * 2, (i * 2) + 1), 16) * 16) + Integer.parseInt(str.substring((i * 2) + 1, (i * 2) + 2), 16));
        }
        return bArr;
    }

    public static String decryptFromBase64(String str, String str2) {
        byte[] decrypted = decryptWithStringKey(Base64.decode(str, 10), str2);
        // new String uses the platform charset, the same one encryptText used on the way in.
        return decrypted == null ? null : new String(decrypted);
    }

    public static String decryptHex(String str, String str2) {
        byte[] decrypted = decryptWithStringKey(hexToBytes(str), str2);
        return decrypted == null ? null : new String(decrypted);
    }
}
