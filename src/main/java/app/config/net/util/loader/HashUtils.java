/*
 * Turns strings into hexadecimal message digests. md5 hashes with the algorithm named by a decoded
 * string and renders each byte through byteToHex and the sixteen-entry hexDigits table. sha1
 * formats its bytes with Integer.toHexString instead. Both hash the platform-default encoding of
 * the text.
 */
package app.config.net.util.loader;

import java.security.MessageDigest;

import app.text.codec.util.strings.StringDecoder;
import app.text.codec.util.strings.StringDecoder2;

public final class HashUtils {

    public static String md5(String text) {
        String result = null;
        try {
            result = new String(text);
            MessageDigest md5 = MessageDigest.getInstance(StringDecoder2.decode(new byte[]{}, 197));
            byte[] digest = md5.digest(result.getBytes());
            result = bytesToHex(digest);
        } catch (Exception e) {
        }
        // Exceptions are swallowed here. If the digest fails after the copy is made, the copied
        // input is returned. A null input fails in the String constructor and yields null.
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            hex.append(byteToHex(bytes[i]));
        }
        return hex.toString();
    }

    public static String byteToHex(byte b) {
        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For b = -1, n = 255
        // gives d1 = 15 and d2 = 15, which picks the last table entry twice.
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static final String[] hexDigits = new String[]{StringDecoder.decode(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 37), StringDecoder2.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 37), StringDecoder2.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 235), StringDecoder2.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 103), StringDecoder2.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 122), StringDecoder2.decode(new byte[]{}, 31)};

    public static String sha1(String src) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{121, 52, 43, 54, 10}, 134));
            byte[] result = mDigest.digest(src.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int number = b & 0xff;//加上0xff不会影响结果
                // OR-ing with 0xffffff00 forces eight hex characters, so substring(6) keeps
                // exactly two and pads small values. For example, 0x0a becomes ffffff0a, giving
                // 0a.
                String hex = Integer.toHexString(number | 0xffffff00).substring(6);
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
