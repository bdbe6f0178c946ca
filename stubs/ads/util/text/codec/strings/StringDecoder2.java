package ads.util.text.codec.strings;

import java.nio.charset.StandardCharsets;

/** Stand-in for the string decoder the code imports: hands the bytes back as they stand; the key is unused. */
public final class StringDecoder2 {
    public static String decode(byte[] data, int key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
