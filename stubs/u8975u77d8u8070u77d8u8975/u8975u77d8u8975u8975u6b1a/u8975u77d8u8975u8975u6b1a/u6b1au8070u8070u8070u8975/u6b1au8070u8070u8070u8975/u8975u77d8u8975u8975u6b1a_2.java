package u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975;

import java.nio.charset.StandardCharsets;

/** Stand-in for the string decoder the code imports: hands the bytes back as they stand; the key is unused. */
public final class u8975u77d8u8975u8975u6b1a_2 {
    public static String 欚聰聰聰襵(byte[] data, int key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
