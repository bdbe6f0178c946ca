package com.xiaomi.gamecenter.channel.st;

import com.xiaomi.gamecenter.channel.st.exception.ChannelFormatException;
import com.xiaomi.gamecenter.channel.st.qw.EocdLocator;
import com.xiaomi.gamecenter.channel.st.qw.SignatureFormatException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A part of a file and the offset in the file where it starts.
 */
public final class BufferWithOffset {
    private final ByteBuffer buffer;
    private final Long offset;

    private BufferWithOffset(ByteBuffer buffer, Long offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public static BufferWithOffset create(ByteBuffer buffer, long offset) {
        return new BufferWithOffset(buffer, offset);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public Long getOffset() {
        return offset;
    }

    /**
     * @return the APK Signing Block right before the central directory (size, ID-value pairs, size, magic), little-endian
     */
    public static ByteBuffer readBlock(File file) throws IOException, ChannelFormatException {
        try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
            return ApkSignatureDigester.readSigningBlock(apk, EocdLocator.locate(apk)).getBuffer();
        } catch (SignatureFormatException e) {
            throw new ChannelFormatException(e.getMessage());
        }
    }

    /**
     * @return the ID-value pairs of an APK Signing Block read by {@link #readBlock(File)}
     */
    public static Map<Integer, ByteBuffer> parseEntries(ByteBuffer block) throws ChannelFormatException {
        try {
            return ApkSignatureDigester.parsePairs(block);
        } catch (SignatureFormatException e) {
            throw new ChannelFormatException(e.getMessage());
        }
    }
}
