package com.xiaomi.gamecenter.channel.st;

import com.xiaomi.gamecenter.channel.st.exception.ChannelFormatException;
import com.xiaomi.gamecenter.channel.st.qw.EocdLocator;
import com.xiaomi.gamecenter.channel.st.qw.SignatureFormatException;
import com.xiaomi.gamecenter.channel.st.qw.ZipEocdUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * A part of a file and the offset in the file where it starts.
 */
public final class BufferWithOffset {
    private static final long BLOCK_MAGIC_LO = 2334950737559900225L;
    private static final long BLOCK_MAGIC_HI = 3617552046287187010L;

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
            BufferWithOffset eocd = EocdLocator.locate(apk);
            if (ZipEocdUtils.hasZip64(apk, eocd.getOffset())) {
                throw new ChannelFormatException("ZIP64 APK not supported");
            }
            long centralDirOffset = ZipEocdUtils.centralDirOffset(eocd.getBuffer());
            if (centralDirOffset + ZipEocdUtils.centralDirSize(eocd.getBuffer()) != eocd.getOffset()) {
                throw new ChannelFormatException("central directory does not end at the EoCD");
            }
            if (centralDirOffset < 32) {
                throw new ChannelFormatException("no room for an APK Signing Block: " + centralDirOffset);
            }
            ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            apk.seek(centralDirOffset - footer.capacity());
            apk.readFully(footer.array());
            if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
                throw new ChannelFormatException("no APK Signing Block before the central directory");
            }
            long size = footer.getLong(0);
            if (size < footer.capacity() || size > Integer.MAX_VALUE - 8 || centralDirOffset - size - 8 < 0) {
                throw new ChannelFormatException("APK Signing Block size out of range: " + size);
            }
            ByteBuffer block = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
            apk.seek(centralDirOffset - block.capacity());
            apk.readFully(block.array());
            if (block.getLong(0) != size) {
                throw new ChannelFormatException("APK Signing Block sizes differ: " + block.getLong(0) + " vs " + size);
            }
            return block;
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
