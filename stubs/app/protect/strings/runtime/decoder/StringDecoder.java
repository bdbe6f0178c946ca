package app.protect.strings.runtime.decoder;

import java.nio.charset.StandardCharsets;

/** Stand-in for the string decoder the code imports: hands the bytes back as they stand; the key is unused. */
public final class StringDecoder {
    public static String decodedText(byte[] data, int key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
