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
            keyGenerator = KeyGenerator.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 251));
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.logError(Logger.formatTag(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 169)), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 61), e);
        }
    }

    public static byte[] generateRandomKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    private static byte[] decryptWithStringKey(byte[] data, String key) {
        byte[] keyBytes;
        try {
            keyBytes = stringToBytes(key);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 82));
            Cipher cipher = Cipher.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 20));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.logError(Logger.formatTag(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 171)), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 124), e);
            return null;
        }
    }

    private static byte[] encryptText(String text, String key) {
        return encrypt(text.getBytes(), key.getBytes());
    }

    public static String encryptToBase64(String text, String key) {
        byte[] encrypted = encryptText(text, key);
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encryptToHex(String text, String key) {
        return HexEncoder.encode(encryptText(text, key));
    }

    private static byte[] stringToBytes(String text) {
        return text != null ? text.getBytes() : null;
    }

    // Sorts the characters of the input and hashes the sorted text; returns "" on failure.
    public static String sortedHash(String text) {
        try {
            char[] charArray = (text + KeyStoreCipher.EMPTY).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                for (int j = 0; j < charArray.length - 1; j++) {
                    if (charArray[i] < charArray[j]) {
                        char swap = charArray[i];
                        charArray[i] = charArray[j];
                        charArray[j] = swap;
                    }
                }
            }
            return HashUtils.hashString(new String(charArray));
        } catch (Exception e) {
            Logger.logError(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 102), "" + u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 229));
            return "";
        }
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 158));
            Cipher cipher = Cipher.getInstance(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 127));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.logError(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 230), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 212), e);
            Logger.logError(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 72), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 234) + data.length + u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 52) + key.length);
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 49));
            Cipher cipher = Cipher.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 115));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.logError(Logger.formatTag(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 64)), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 210), e);
            return null;
        }
    }

    // Parses a hex string into bytes, two characters per byte.
    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() < 1) {
            return null;
        }
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) ((Integer.parseInt(hex.substring(i * 2, (i * 2) + 1), 16) * 16) + Integer.parseInt(hex.substring((i * 2) + 1, (i * 2) + 2), 16));
        }
        return bytes;
    }

    public static String decryptFromBase64(String text, String key) {
        byte[] decrypted = decryptWithStringKey(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), key);
        return decrypted == null ? null : new String(decrypted);
    }

    public static String decryptHex(String hex, String key) {
        byte[] decrypted = decryptWithStringKey(hexToBytes(hex), key);
        return decrypted == null ? null : new String(decrypted);
    }
}
