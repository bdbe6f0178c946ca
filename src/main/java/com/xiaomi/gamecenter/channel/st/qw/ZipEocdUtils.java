package com.xiaomi.gamecenter.channel.st.qw;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Fields of a zip's end of central directory record (EOCD), given as a little-endian buffer starting at the record.
 */
public final class ZipEocdUtils {
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int ZIP64_LOCATOR_SIZE = 20;

    /**
     * @return whether a ZIP64 end of central directory locator stands right before the EOCD at eocdOffset
     */
    public static boolean isZip64EndOfCentralDirectoryLocatorPresent(RandomAccessFile zip, long eocdOffset)
            throws IOException {
        long locatorOffset = eocdOffset - ZIP64_LOCATOR_SIZE;
        if (locatorOffset < 0) {
            return false;
        }
        zip.seek(locatorOffset);
        return Integer.reverseBytes(zip.readInt()) == ZIP64_LOCATOR_SIGNATURE;
    }

    public static boolean hasZip64(RandomAccessFile zip, long eocdOffset) throws IOException {
        return isZip64EndOfCentralDirectoryLocatorPresent(zip, eocdOffset);
    }

    public static long centralDirOffset(ByteBuffer eocd) {
        return eocd.getInt(16) & 0xFFFFFFFFL;
    }

    public static long centralDirSize(ByteBuffer eocd) {
        return eocd.getInt(12) & 0xFFFFFFFFL;
    }

    public static int getUnsignedInt16(ByteBuffer buffer, int index) {
        return buffer.getShort(index) & 0xFFFF;
    }
}
