/*
 * Computes a hex digest of an APK as it would read if the channel pair were removed from its APK
 * Signing Block. computeFileDigest finds the EOCD, then readSigningBlock checks and loads the
 * signing block that sits right before the central directory. parsePairs splits that block into
 * ID/value pairs, and packPairs rebuilds it without the channel pair. The file is then streamed
 * through a MessageDigest with two substitutions: the rebuilt block replaces the original one, and
 * the EOCD's central directory offset is rewritten to match. The static methods share no state;
 * the constructor only stores the values it is given.
 */
package com.xiaomi.gamecenter.channel.st;

import com.xiaomi.gamecenter.channel.st.qw.ByteBufferSlices;
import com.xiaomi.gamecenter.channel.st.qw.EocdLocator;
import com.xiaomi.gamecenter.channel.st.qw.SignatureFormatException;
import com.xiaomi.gamecenter.channel.st.qw.ZipEocdUtils;
import com.xiaomi.gamecenter.channel.st.st.HexUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import obfuscator.runtime.strings.decode.impl.StringDecoder;
import obfuscator.runtime.strings.decode.impl.StringDecoder2;

/**
 * 传入包路径，返回其对应的签名摘要
 */

public class ApkSignatureDigester {
    /**
     * ID of the pair that computeFileDigest requires; if this pair is absent, the digest throws
     * instead of returning a value.
     */
    private static final int APK_SIGNATURE_SCHEME_BLOCK_ID = -262969152;

    /**
     * ID of the pair that computeFileDigest removes before digesting; if it is absent, the method
     * returns null.
     */
    private static final int CHANNEL_BLOCK_ID = 1296648281;

    /**
     * contents buffer
     */
    private final ByteBuffer contentsBuffer;
    /**
     * signingBlock offset
     */
    private final long signingBlockOffset;
    /**
     * central dir offset
     */
    private final long centralDirOffset;
    /**
     * EOCD offset
     */
    private final long eocdOffset;
    private final ByteBuffer centralDirBuffer;

    /**
     * constructor
     *
     * @param contentsBuffer     ByteBuffer
     * @param signingBlockOffset Long
     * @param centralDirOffset   Long
     * @param eocdOffset         Long
     * @param centralDirBuffer   ByteBuffer
     */
    public ApkSignatureDigester(final ByteBuffer contentsBuffer, final long signingBlockOffset, final long centralDirOffset, final long eocdOffset, final ByteBuffer centralDirBuffer) {
        // Stores the five arguments as given, with no validation or copying.
        this.contentsBuffer = contentsBuffer;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.centralDirBuffer = centralDirBuffer;
    }

    /**
     * @return the APK Signing Block right before the central directory, and its offset in the file
     */
    static BufferWithOffset readSigningBlock(final RandomAccessFile zipFile, final BufferWithOffset eocdAndOffsetInFile) throws SignatureFormatException, IOException {
        // Checks run in a fixed order: reject ZIP64, confirm the central directory ends exactly at
        // the EOCD, read the 24-byte footer, then read the whole block. Every failure throws
        // SignatureFormatException; the method never returns null.
        final ByteBuffer eocd = eocdAndOffsetInFile.getBuffer();
        final long eocdOffset = eocdAndOffsetInFile.getOffset();

        if (ZipEocdUtils.hasZip64(zipFile, eocdOffset)) { // ZIP64 format
            throw new SignatureFormatException(StringDecoder.decode(new byte[]{}, 186));
        }

        // 2. find central dir
        final long centralDirOffset = ZipEocdUtils.centralDirOffset(eocd);
        /* Verify that central directory starts where the EoCD says it should. */
        if (centralDirOffset > eocdOffset) {
            throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 12) + centralDirOffset + StringDecoder.decode(new byte[]{}, 122) + eocdOffset);
        }

        /*
         * Verify that the central directory goes all the way to the EoCD.
         */
        if ((centralDirOffset + ZipEocdUtils.centralDirSize(eocd)) != eocdOffset) {
            throw new SignatureFormatException(StringDecoder.decode(new byte[]{}, 248));
        }

        // We expect the signing block is immediately before the central directory
        if (centralDirOffset < 32L) {
            // The smallest block accepted below is 32 bytes: an 8-byte header plus the 24-byte
            // footer. A central directory that starts earlier than that cannot have such a block
            // before it.
            throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 183) + centralDirOffset);
        }

        // 3. find signing block
        final ByteBuffer footer = ByteBuffer.allocate(24);
        footer.order(ByteOrder.LITTLE_ENDIAN);
        // The footer is the last 24 bytes before the central directory. It holds the block size at
        // 0 and two fixed 8-byte constants at 8 and 16, all little-endian.
        zipFile.seek(centralDirOffset - footer.capacity());
        zipFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());

        if ((footer.getLong(8) != 2334950737559900225L) || (footer.getLong(16) != 3617552046287187010L)) {
            throw new SignatureFormatException(StringDecoder.decode(new byte[]{}, 70));
        }

        final long apkSigBlockSizeInFooter = footer.getLong(0);

        // The size must cover at least the footer. It must also leave room for the 8-byte header
        // while still fitting in an int, so the cast below cannot overflow.
        if ((apkSigBlockSizeInFooter < footer.capacity()) || (apkSigBlockSizeInFooter > Integer.MAX_VALUE - 8)) {
            throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 139) + apkSigBlockSizeInFooter);
        }

        // The footer's size excludes the leading 8-byte size field, so the whole block is 8 bytes
        // larger. For example, a footer size of 4088 gives a 4096-byte block starting at
        // centralDirOffset - 4096.
        final int totalSize = (int) (8L + apkSigBlockSizeInFooter);

        final long analyzeSigOffset = centralDirOffset - totalSize;
        if (analyzeSigOffset < 0) {
            throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 216) + analyzeSigOffset);
        }

        final ByteBuffer apkSigSchemeV2Block = ByteBuffer.allocate(totalSize);
        apkSigSchemeV2Block.order(ByteOrder.LITTLE_ENDIAN);
        zipFile.seek(analyzeSigOffset);
        zipFile.readFully(apkSigSchemeV2Block.array(), apkSigSchemeV2Block.arrayOffset(), apkSigSchemeV2Block.capacity());

        final long apkSigBlockSizeInHeader = apkSigSchemeV2Block.getLong(0);
        // The size stored at the start of the block must equal the footer's size; otherwise the
        // bytes read are not one consistent block.
        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
            throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 103) + apkSigBlockSizeInHeader + StringDecoder2.decode(new byte[]{}, 112) + apkSigBlockSizeInFooter);
        }

        // The buffer is little-endian, at position 0, with capacity equal to the full block
        // length, which is the layout parsePairs expects.
        return BufferWithOffset.create(apkSigSchemeV2Block, analyzeSigOffset);
    }

    /**
     * @param filePath String
     * @param algorithm String
     * @return hex digest of the file without the channel block, or null if the file is missing or has no channel block
     */
    public static String computeFileDigest(final String filePath, final String algorithm) throws SignatureFormatException, IOException, NoSuchAlgorithmException {
        final File file = new File(filePath);
        String hexDigest = null;
        // A missing file returns null before anything is opened. Other I/O and format failures
        // propagate to the caller.
        if (!file.exists()) {
            return null;
        }
        final RandomAccessFile zipFile = new RandomAccessFile(file, StringDecoder2.decode(new byte[]{}, 50));

        try {
            // 1. find eocd
            final BufferWithOffset eocdAndOffsetInFile = EocdLocator.locate(zipFile);
            final ByteBuffer eocd = eocdAndOffsetInFile.getBuffer();
            final long eocdOffset = eocdAndOffsetInFile.getOffset();

            final long centralDirOffset = ZipEocdUtils.centralDirOffset(eocd);
            final BufferWithOffset apkSigSchemeV2WithOffset = readSigningBlock(zipFile, eocdAndOffsetInFile);
            // The central directory is read from its offset up to the EOCD. The contents are read
            // from byte 0 up to the start of the signing block, and that length later becomes
            // offset1. Both sections are held fully in memory.
            final BufferWithOffset centralDirWithOffset = BufferWithOffset.create(readSection(zipFile, centralDirOffset, (int) (eocdOffset - centralDirOffset)), centralDirOffset);
            final BufferWithOffset contentsWithOffset = BufferWithOffset.create(readSection(zipFile, 0, (int) (long) apkSigSchemeV2WithOffset.getOffset()), 0L);

            final ChannelTrailer channelTrailer = new ChannelTrailer();
            channelTrailer.contents = contentsWithOffset;
            channelTrailer.signingBlock = apkSigSchemeV2WithOffset;
            channelTrailer.centralDir = centralDirWithOffset;
            channelTrailer.eocd = eocdAndOffsetInFile;

            Map<Integer, ByteBuffer> analyzeSigBlockMap = parsePairs(apkSigSchemeV2WithOffset.getBuffer());
            if (!analyzeSigBlockMap.containsKey(APK_SIGNATURE_SCHEME_BLOCK_ID)) {
                throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 35));
            }

            // signature has channel block
            if (analyzeSigBlockMap.containsKey(CHANNEL_BLOCK_ID)) {
                // drop the channel block and repack the signing block
                analyzeSigBlockMap.remove(CHANNEL_BLOCK_ID);
                // The rebuilt block keeps the remaining pairs in the order parsePairs found them,
                // because the map is a LinkedHashMap.
                final ByteBuffer packSigBlock = packPairs(analyzeSigBlockMap);
                final byte[] modifyAnalyzeSign = packSigBlock.array();
                // offsets used while digesting the file with the repacked signing block
                final int offset1 = channelTrailer.contents.getBuffer().remaining();                              // the 1st offset, e.g. contents Size
                // offset2 is the length of the original block on disk, which the loop skips.
                // offset3 is where the central directory starts in the file.
                final long offset2 = channelTrailer.signingBlock.getBuffer().remaining();            // the original Signature Block Size
                final long offset3 = channelTrailer.centralDir.getOffset();
                // This is the position of the 4-byte central directory offset field, which sits 16
                // bytes into the EOCD record in the ZIP format.
                final int offset4 = (int) (long) channelTrailer.eocd.getOffset() + 16;

                final RandomAccessFile in = new RandomAccessFile(filePath, StringDecoder.decode(new byte[]{}, 63));
                try {
                    final long size = in.length();
                    final byte[] buffer = new byte[8192];
                    int read = 0;
                    // read tracks the file position. The four flags advance in order: skipSign
                    // when reading reaches the signing block, updateSignBlock once the rebuilt
                    // block is digested, updateTrialer_1 when reading reaches the EOCD offset
                    // field, and updateTrialer_2 once that field is patched.
                    boolean skipSign = false;
                    boolean updateSignBlock = false;
                    boolean updateTrialer_1 = false;
                    boolean updateTrialer_2 = false;

                    final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);

                    while (read < size) {
                        // Digests the rebuilt block in place of the original bytes, seeks past the
                        // original block, and adds its length to read so read again equals the
                        // file position.
                        if (skipSign && !updateSignBlock) {
                            messageDigest.update(modifyAnalyzeSign);
                            in.seek(offset3);
                            read += offset2;
                            updateSignBlock = true;
                        }

                        if (updateTrialer_1 && !updateTrialer_2) {
                            // central directory offset as it is with the repacked signing block, little-endian
                            final int newCentralDirOffset = (int) (channelTrailer.centralDir.getOffset() - (offset2 - packSigBlock.remaining()));
                            messageDigest.update(new byte[] {
                                    (byte) newCentralDirOffset,
                                    (byte) (newCentralDirOffset >> 8),
                                    (byte) (newCentralDirOffset >> 16),
                                    (byte) (newCentralDirOffset >>> 24)
                            });

                            // Skips the original 4 bytes of the field so they are not digested
                            // alongside the patched value.
                            in.skipBytes(4);
                            read += 4;
                            updateTrialer_2 = true;
                        }

                        final int chunkSize;
                        // The chunk is capped so that it ends exactly at offset1 or at offset4.
                        // Those boundaries then fall between iterations, where the substitution
                        // blocks above run. Any other chunk is 8192 bytes or the rest of the file.
                        if ((!skipSign) && (read + 8192 > offset1)) {
                            skipSign = true;
                            chunkSize = offset1 - read;
                        } else if ((!updateTrialer_1) && (read + 8192 > offset4)) {
                            updateTrialer_1 = true;
                            chunkSize = offset4 - read;
                        } else {
                            chunkSize = 8192 > (size - read) ? (int) (size - read) : 8192;
                        }

                        final int readStep = in.read(buffer, 0, chunkSize);

                        // End of file stops the loop even if read has not reached size.
                        if (readStep == -1) {
                            break;
                        }
                        read += readStep;
                        messageDigest.update(buffer, 0, readStep);
                    }

                    // The digest bytes are turned into text by HexUtil.
                    hexDigest = HexUtil.toHex(messageDigest.digest());
                } finally {
                    in.close();
                }

                // signature doesn't have channel block
            } else {
                return null;
            }

            return hexDigest;
        } finally {
            // The first file handle is closed on every path, including the null returns and thrown
            // exceptions; the inner handle is closed separately above.
            zipFile.close();
        }
    }

    /**
     * read in offset to buffer
     *
     * @param apk RandomAccessFile，file resource
     * @param offset the offset to start read
     * @param size length that need to read
     * @return the read bytes in little-endian order
     */
    private static ByteBuffer readSection(final RandomAccessFile apk, final long offset, final int size) throws IOException {
        // Allocates exactly size bytes. readFully fails if the file ends before the section does.
        // The result is little-endian and at position 0.
        final ByteBuffer result = ByteBuffer.allocate(size);
        result.order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(offset);
        apk.readFully(result.array(), result.arrayOffset(), result.capacity());
        return result;
    }

    /**
     * pack bytebuffer settings
     *
     * @param signaturePairs Map<Integer, ByteBuffer>
     * @return packed ByteBuffer with APK Signing Block in the little-endian order
     */
    private static ByteBuffer packPairs(final Map<Integer, ByteBuffer> signaturePairs) {
        // 1. sanity checks
        if ((signaturePairs == null) || signaturePairs.isEmpty()) {
            // Rejects a null or empty map, so a block with no pairs is never built; parsePairs
            // rejects such a block too.
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 255));
        }

        // 2. compute the block size: footer size (8) + magic (16) + every pair
        long valueLength = 24;

        // length of all pairs: pair length (8) + id (4) + value
        for (final Map.Entry<Integer, ByteBuffer> entry : signaturePairs.entrySet()) {
            // Each pair adds its 8-byte length, its 4-byte id and its value's remaining bytes. For
            // example, one 100-byte value gives 24 + 112 = 136.
            valueLength += 8 + 4 + entry.getValue().remaining();
        }

        // 3. the header size (8) comes on top of the block size
        final ByteBuffer frontBuffer = ByteBuffer.allocate((int) (8 + valueLength));
        // The buffer is 8 bytes larger than valueLength because the stored size excludes the
        // leading header; the 136 above gives a 144-byte buffer.
        frontBuffer.order(ByteOrder.LITTLE_ENDIAN);

        frontBuffer.putLong(valueLength);
        for (final Map.Entry<Integer, ByteBuffer> entry : signaturePairs.entrySet()) {
            final ByteBuffer value = entry.getValue();
            // A pair's length counts its id and value but not its own 8 bytes, matching how
            // parsePairs reads len, then the id, then len - 4 value bytes.
            frontBuffer.putLong(4 + value.remaining());
            frontBuffer.putInt(entry.getKey());
            // Copies from the value's backing array starting at its position, so each value must
            // be array-backed. The value's own position is not moved.
            frontBuffer.put(value.array(), value.arrayOffset() + value.position(), value.remaining());
        }
        frontBuffer.putLong(valueLength);
        frontBuffer.putLong(2334950737559900225L);
        frontBuffer.putLong(3617552046287187010L);

        // Leftover space would mean the computed size disagrees with what was written, so the
        // block is refused.
        if (frontBuffer.remaining() > 0) {
            throw new RuntimeException(StringDecoder2.decode(new byte[]{}, 97));
        }
        ((Buffer) frontBuffer).flip();
        // The flipped buffer has position 0 and limit equal to capacity, so computeFileDigest can
        // digest its whole backing array.
        return frontBuffer;
    }

    /**
     * parse Pairs in ByteBuffer and transform it to Map<Integer, ByteBuffer>
     *
     * @param buffer ByteBuffer，containing APK Signing Block with the little-endian order format
     * @return Map<Integer, ByteBuffer>
     */
    static Map<Integer, ByteBuffer> parsePairs(final ByteBuffer buffer) throws SignatureFormatException {
        // Only little-endian buffers are accepted; any other order throws IllegalArgumentException
        // rather than SignatureFormatException.
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 247));
        }

        // Skips the 8-byte header and the 24-byte footer, leaving only the pairs. This relies on
        // capacity being exactly the block length.
        final ByteBuffer pairs = ByteBufferSlices.slice(buffer, 8, buffer.capacity() - 24);

        final Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        int entryCount = 0;

        // Each pass consumes one pair. entryCount is 1-based and is used only in error messages.
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SignatureFormatException(StringDecoder.decode(new byte[]{}, 247) + entryCount);
            }
            final long lengthLong = pairs.getLong();
            // A length below 4 could not hold the id, and one above Integer.MAX_VALUE could not be
            // sliced.
            if ((lengthLong < 4) || (lengthLong > Integer.MAX_VALUE)) {
                throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 236) + entryCount + StringDecoder.decode(new byte[]{}, 253) + lengthLong);
            }

            final int len = (int) lengthLong;
            // The next entry's position is fixed before the id is read, so moving there does not
            // depend on how far the slice call moves pairs.
            final int nextEntryPos = pairs.position() + len;
            if (len > pairs.remaining()) {
                throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 235) + entryCount + StringDecoder2.decode(new byte[]{}, 173) + len + StringDecoder.decode(new byte[]{}, 248) + pairs.remaining());
            }
            final int id = pairs.getInt();
            // A repeated id replaces the earlier value, while the LinkedHashMap keeps that id in
            // its first-seen position.
            result.put(id, ByteBufferSlices.slice(pairs, len - 4));
            ((Buffer) pairs).position(nextEntryPos);
        }

        // A block with no pairs is refused, so callers always get at least one entry.
        if (result.isEmpty()) {
            throw new SignatureFormatException(StringDecoder2.decode(new byte[]{}, 108) + entryCount);
        }
        return result;
    }
}
