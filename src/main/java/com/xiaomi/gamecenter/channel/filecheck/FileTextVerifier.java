/*
 * Checks a file's channel ID. readText returns it through ChannelTrailer and turns any failure
 * into an Exception that names the file path, while verifyContent compares a given channel with
 * the text decrypted by EncodedFileReader.
 */
package com.xiaomi.gamecenter.channel.filecheck;

import java.io.File;

import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975;
import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u8975u77d8u8975u8975u6b1a_2;
import com.xiaomi.gamecenter.channel.st.ChannelTrailer;
import com.xiaomi.gamecenter.channel.st.exception.ChannelFormatException;

public final class FileTextVerifier {

    /**
     * 读取文件中的渠道号明文
     */
    public static String readText(File apkFile) throws Exception {
        try {
            return ChannelTrailer.readChannelId(apkFile);
        } catch (Exception e) {
            throw new Exception(new StringBuilder(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 104)).append(apkFile.getAbsolutePath())
                    .append(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 17)).toString());
        }
    }

    /**
     * 校验给定的渠道号与签名块中的渠道号明文是否一致
     */
    public static boolean verifyContent(File apkFile, String channel) {
        String channelId;
        try {
            // A format error while reading counts as a mismatch and returns false instead of
            // propagating.
            channelId = EncodedFileReader.readDecodedText(apkFile, EncodedFileReader.TRAILER_CHANNEL_ID);
        } catch (ChannelFormatException e) {
            return false;
        }

        // A null expected channel fails, and so does a null read result such as a missing file or
        // entry, since equals(null) is false.
        if (null == channel || !channel.equals(channelId)) {
            //渠道号不一致
            return false;
        }
        return true;
    }
}
