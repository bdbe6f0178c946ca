package com.xiaomi.gamecenter.channel.st.qw;

import com.xiaomi.gamecenter.channel.st.BufferWithOffset;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds a zip's end of central directory record (EOCD).
 */
public final class EocdLocator {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    /**
     * @return the EOCD with its comment, as a little-endian buffer, and its offset in the file
     */
    public static BufferWithOffset locate(RandomAccessFile zip) throws IOException {
        long length = zip.length();
        if (length < EOCD_MIN_SIZE) {
            throw new ZipFormatException("file too short for a zip: " + length);
        }
        // the comment is at most 0xffff bytes long; scan back from the shortest record
        int maxComment = (int) Math.min(length - EOCD_MIN_SIZE, 0xFFFF);
        ByteBuffer tail = ByteBuffer.allocate(EOCD_MIN_SIZE + maxComment).order(ByteOrder.LITTLE_ENDIAN);
        long tailOffset = length - tail.capacity();
        zip.seek(tailOffset);
        zip.readFully(tail.array());
        for (int comment = 0; comment <= maxComment; comment++) {
            int pos = tail.capacity() - EOCD_MIN_SIZE - comment;
            if (tail.getInt(pos) == EOCD_SIGNATURE && ZipEocdUtils.getUnsignedInt16(tail, pos + 20) == comment) {
                return BufferWithOffset.create(ByteBufferSlices.slice(tail, pos, tail.capacity()), tailOffset + pos);
            }
        }
        throw new ZipFormatException("no end of central directory record");
    }
}
