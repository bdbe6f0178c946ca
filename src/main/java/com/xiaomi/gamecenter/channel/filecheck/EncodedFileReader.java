/*
 * Reads a file's block of ID-keyed entries, takes the bytes stored under the channel ID, decrypts
 * them and returns them as a string. loadEntries reads and parses the block into a map,
 * readBatchBytes copies out the bytes of the first matching ID, and readDecodedText decrypts them.
 * Missing files or entries, I/O errors and decryption failures all end in null, while parse errors
 * are rethrown with the file path.
 */
package com.xiaomi.gamecenter.channel.filecheck;

import com.xiaomi.gamecenter.channel.st.BufferWithOffset;
import com.xiaomi.gamecenter.channel.st.ChannelTrailer;
import com.xiaomi.gamecenter.channel.st.exception.ChannelFormatException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975;
import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u8975u77d8u8975u8975u6b1a_2;

/**
 * 用于读取加密渠道号文件的内容
 */
public final class EncodedFileReader {
    /**
     * 渠道号明文
     */
    public static final int TRAILER_CHANNEL_ID = 0x4d494859;

    /**
     * 读取加密文件中的渠道号信息,并解密明文;始终按渠道号ID读取
     */
    public static String readDecodedText(File file, int id) throws ChannelFormatException {
        if (null == file || !file.exists() || !file.isFile()) {
            return null;
        }

        byte data[] = readBatchBytes(file, new int[]{TRAILER_CHANNEL_ID});
        // A missing entry gives null and an empty entry gives zero length, so decrypt is only
        // reached with at least one byte.
        if (null == data || 0 >= data.length) {
            return null;
        }
        try {
            //明文解码
            return new String(ChannelTrailer.decrypt(data), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 225));
        } catch (Exception e) {
            // Any decryption or decoding failure is printed and falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 批量读取字节流内容
     */
    private static byte[] readBatchBytes(File file, int ids[]) throws ChannelFormatException {
        if (null == file || !file.exists() || !file.isFile()) {
            return null;
        }

        byte[] result = null;
        Map pairs = loadEntries(file);
        if (null != pairs && 0 < pairs.size()) {
            // IDs are tried in array order, and the first ID present in the map wins.
            for (int id : ids) {
                ByteBuffer byteBuffer = (ByteBuffer) pairs.get(id);
                if (null == byteBuffer) {
                    continue;
                }
                // Only the bytes from position to limit are copied, shifted by arrayOffset, so a
                // slice of a larger array yields just its own bytes. For example, arrayOffset 10,
                // position 2 and limit 6 copy array indices 12 to 15.
                result = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(),
                        byteBuffer.arrayOffset() + byteBuffer.limit());
                break;
            }
        }
        return result;
    }

    /**
     * 读取文件中按ID索引的数据块
     */
    private static Map loadEntries(File file) throws ChannelFormatException {
        if (null == file || !file.exists() || !file.isFile()) {
            return null;
        }

        try {
            return BufferWithOffset.parseEntries(BufferWithOffset.readBlock(file));
        } catch (IOException e) {
            // An I/O error is printed and leads to null, not an exception.
            e.printStackTrace();
        } catch (ChannelFormatException e) {
            throw new ChannelFormatException(new StringBuilder(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 40)).append(file.getAbsolutePath())
                    .append(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 70)).toString());
        }
        return null;
    }
}
