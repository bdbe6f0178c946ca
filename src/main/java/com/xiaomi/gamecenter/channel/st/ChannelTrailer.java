/*
 * Keeps an encrypted channel id at the very end of a zip file, inside the comment of its end
 * record, laid out as the encrypted id, its length as a 2-byte little endian value, then
 * MagicConstants.MAGIC. writeChannel appends this trailer and enlarges the comment length field to
 * cover it. readChannelId walks the trailer backwards from the end of the file. removeChannel and
 * removeChannelChecked shrink that field and cut the trailer off. digestFile hashes the file as it
 * was before the trailer was added, and each of these methods finds the trailer only by the magic
 * in the file's last bytes.
 */
package com.xiaomi.gamecenter.channel.st;

import com.xiaomi.gamecenter.channel.st.qw.ZipEocdLocator;
import com.xiaomi.gamecenter.channel.st.qw.ZipEocdUtils;
import com.xiaomi.gamecenter.channel.st.qw.ZipFormatException;
import com.xiaomi.gamecenter.channel.st.st.HexUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stringguard.core.runtime.text.decoder.AltStringDecoder;
import stringguard.core.runtime.text.decoder.StringDecoder;

/**
 * Reads, writes and removes an encrypted channel id that is appended to the comment of a zip file's end of central
 * directory record, followed by its length and a magic marker.
 */
public class ChannelTrailer {

    /**
     * The static methods never touch these four fields; in this class only toString reads them.
     */
    public BufferWithOffset signingBlock;
    public BufferWithOffset centralDir;
    public BufferWithOffset eocd;
    public BufferWithOffset contents;

    /**
     * Reads the last MAGIC-length bytes and, if they are the magic, reads the 2-byte id length in
     * front of them and then that many encrypted bytes in front of the length. It decrypts them
     * and builds a String with a charset named by StringDecoder. It throws when the magic is
     * absent or the length is not positive, and the file is closed in finally either way.
     */
    public static String readChannelId(File file) throws Exception {
        RandomAccessFile rand = null;// 迟早关
        String channelId;
        try {
            rand = new RandomAccessFile(file, AltStringDecoder.decode(new byte[]{}, 90));
            long rLen = rand.length();
            int magic_len = MagicConstants.MAGIC.length;
            byte[] buf = new byte[magic_len];
            // If the file is shorter than the magic, this position is negative, and
            // RandomAccessFile.seek rejects it with an IOException.
            rand.seek(rLen - magic_len);
            rand.readFully(buf);
            if (matchesMagic(buf)) {
                rand.seek(rLen - magic_len - 2);
                // This is read as a signed short, so a stored length above 32767 comes back
                // negative and takes the same exception branch as zero.
                short comlen = readLittleEndianShort(rand);
                if (comlen > 0) {
                    // Example: with a 16-byte encrypted id and an m-byte magic, the id starts at
                    // the file length minus m minus 18.
                    rand.seek(rLen - magic_len - comlen - 2);
                    byte[] cidbuf = new byte[comlen];
                    rand.readFully(cidbuf);
                    byte[] cid = decrypt(cidbuf);
                    channelId = new String(cid, StringDecoder.decode(new byte[]{}, 2));
                } else {
                    throw new Exception(AltStringDecoder.decode(new byte[]{}, 99));
                }
            } else {
                throw new Exception(StringDecoder.decode(new byte[]{}, 164));
            }
        } finally {
            if (rand != null) {
                rand.close();
            }
        }
        return channelId;
    }

    /**
     * Hashes the file as if no trailer were present: every byte before the comment length field,
     * then the original comment length as two little endian bytes, then the original comment. The
     * result is the digest in hex from HexUtil, or null when the magic is missing or the stored id
     * length is not positive.
     */
    public static String digestFile(String file, String algorithm) throws IOException, NoSuchAlgorithmException {
        RandomAccessFile rand = new RandomAccessFile(file, AltStringDecoder.decode(new byte[]{}, 215));
        try {
            long rLen = rand.length();
            int magic_len = MagicConstants.MAGIC.length;
            byte[] buf = new byte[magic_len];
            rand.seek(rLen - magic_len);
            rand.readFully(buf);
            if (matchesMagic(buf)) {
                rand.seek(rLen - magic_len - 2);
                short comlen = readLittleEndianShort(rand);
                if (comlen > 0) {
                    long eocdOffset = ZipEocdLocator.findEndOfCentralDirectory(rand).getOffset();
                    // This is the comment length before the trailer. Example: end record at offset
                    // 1000, a 5-byte original comment, a 16-byte id and an m-byte magic give a
                    // length of 1022 + 5 + 16 + 2 + m, and subtracting m, 16, 2 and 1022 leaves 5.
                    int originalComLen = (int) (rLen - magic_len - comlen - 2 - (eocdOffset + 22));
                    rand.seek(0);
                    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                    int readed = -1;
                    byte[] buf_mb = new byte[8192];
                    long consumed = 0;
                    // The end record is a fixed 22 bytes with the comment length at bytes 20 and
                    // 21, so the loop stops just before that field, which is replaced below.
                    long buf_len = eocdOffset + 22 - 2;
                    while (consumed < buf_len) {
                        long toRead = buf_len - consumed;
                        if (toRead > buf_mb.length) {
                            toRead = buf_mb.length;
                        }
                        // A short read advances consumed by the bytes actually read. End of file
                        // leaves the loop before the update, so the -1 result never reaches the
                        // digest.
                        if ((readed = rand.read(buf_mb, 0, (int) toRead)) != -1) {
                            consumed += readed;
                        } else {
                            break;
                        }
                        messageDigest.update(buf_mb, 0, readed);
                    }
                    // the comment length and comment as they are without the trailer
                    byte end[] = {(byte) originalComLen, (byte) (originalComLen >> 8)};
                    messageDigest.update(end);
                    byte[] originalComment = new byte[originalComLen];
                    // The original comment starts directly after the fixed 22-byte record and ends
                    // where the encrypted id begins.
                    rand.seek(eocdOffset + 22);
                    rand.readFully(originalComment);
                    messageDigest.update(originalComment);
                    return HexUtil.toHex(messageDigest.digest());
                }
            }

            return null;
        } finally {
            rand.close();
        }
    }

    // zip fields are little endian
    private static short readLittleEndianShort(DataInput in) throws IOException {
        byte[] buf = new byte[2];
        in.readFully(buf);
        // Example: the bytes 0x34, 0x12 read back as 0x1234.
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    // zip fields are little endian
    private static void writeLittleEndianShort(int value, DataOutput out) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        // Only the low 16 bits survive the cast; for example 70000 is written as 4464.
        bb.putShort((short) value);
        out.write(bb.array());
    }

    /**
     * Appends the trailer once. It throws for a missing file, a null or empty id, or a zip with a
     * zip64 end locator. If the file already ends with the magic, it returns without writing.
     */
    public static void writeChannel(File file, String channelId) throws Exception {
        if (file == null || !file.exists() || !file.isFile() || channelId == null
                || channelId.isEmpty()) {
            throw new Exception(StringDecoder.decode(new byte[]{}, 15) + file
                    + AltStringDecoder.decode(new byte[]{}, 200) + channelId);
        }
        // Encryption runs first, so a cipher failure throws before the file is opened for writing.
        byte[] idBuf = encrypt(channelId);
        BufferWithOffset eocdAndOffset;
        if (file != null && file.exists() && file.isFile()) {
            RandomAccessFile eocdRand = new RandomAccessFile(file, AltStringDecoder.decode(new byte[]{}, 80));
            try {
                eocdAndOffset = ZipEocdLocator.findEndOfCentralDirectory(eocdRand);
                // The trailer is only written into the classic 22-byte end record, so a zip64
                // archive is refused here.
                if (ZipEocdUtils.isZip64EndOfCentralDirectoryLocatorPresent(eocdRand,
                        eocdAndOffset.getOffset())) {
                    throw new ZipFormatException(StringDecoder.decode(new byte[]{}, 73));
                }
            } finally {
                eocdRand.close();
            }
        } else {
            eocdAndOffset = null;
        }
        // an end record of 22 bytes has no comment yet
        if (eocdAndOffset.getBuffer().remaining() == 22) {
            RandomAccessFile rand = new RandomAccessFile(file, AltStringDecoder.decode(new byte[]{}, 185));
            // With no comment, the end record is taken to be the file's last 22 bytes, so the
            // comment length field is the file's final 2 bytes and the trailer is written right
            // after it.
            rand.seek(file.length() - 2);
            int comLen = idBuf.length + 2;
            int magic_len = MagicConstants.MAGIC.length;
            // The field covers the id, its own 2-byte length and the magic; for example, a 16-byte
            // id gives 18 + m. The id length written next is only the id size, which is what
            // readChannelId reads back.
            writeLittleEndianShort(comLen + magic_len, rand);
            rand.write(idBuf);
            writeLittleEndianShort(idBuf.length, rand);
            rand.write(MagicConstants.MAGIC);
            rand.close();
        } else {
            // do not write channel more than once
            if (!hasMagic(file)) {
                // append after the existing comment
                int originalComLen = ZipEocdUtils.getUnsignedInt16(eocdAndOffset.getBuffer(), 20);
                // Example: a 5-byte original comment and a 16-byte id give 23 here, and 23 + m
                // once the magic is added.
                int comLen = idBuf.length + originalComLen + 2;
                int magic_len = MagicConstants.MAGIC.length;
                RandomAccessFile rand = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, 111));
                // The offset plus 20 is the comment length field of the end record found above.
                rand.seek(eocdAndOffset.getOffset() + 22 - 2);
                writeLittleEndianShort(comLen + magic_len, rand);
                // Writing starts after the original comment, leaving it intact so that digestFile
                // can read and hash it again.
                rand.seek(eocdAndOffset.getOffset() + 22 + originalComLen);
                rand.write(idBuf);
                writeLittleEndianShort(idBuf.length, rand);
                rand.write(MagicConstants.MAGIC);
                rand.close();
            }
        }
    }

    /**
     * Parses a key from hex text supplied by AltStringDecoder and requires it to be 16 bytes. It
     * encrypts the UTF text encoded with a decoder-named charset, using a cipher whose
     * transformation name also comes from the decoder.
     */
    public static byte[] encrypt(String data) throws Exception {
        try {
            // hexToBytes returns null only for text of odd length, and the check after that
            // catches any length other than 16 bytes.
            byte[] rawkey = hexToBytes(AltStringDecoder.decode(new byte[]{}, 8));
            if (rawkey == null) {
                System.out.print(StringDecoder.decode(new byte[]{}, 255));
                throw new Exception(StringDecoder.decode(new byte[]{}, 181));
            }
            if (rawkey.length != 16) {
                throw new Exception(AltStringDecoder.decode(new byte[]{}, 254));
            }

            SecretKeySpec skeySpec = new SecretKeySpec(rawkey, AltStringDecoder.decode(new byte[]{}, 156));
            Cipher cipher = Cipher.getInstance(AltStringDecoder.decode(new byte[]{}, 137));

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(data.getBytes(StringDecoder.decode(new byte[]{}, 156)));
        } catch (Exception e) {
            System.out.println(AltStringDecoder.decode(new byte[]{}, 157));
            throw new Exception(AltStringDecoder.decode(new byte[]{}, 115), e);
        }
    }

    /**
     * Mirrors encrypt with key and cipher names from StringDecoder. doFinal throws when the bytes
     * cannot be processed with this key, and that exception is wrapped the same way as in encrypt.
     */
    public static byte[] decrypt(byte[] encrypted) throws Exception {
        try {
            byte[] rawkey = hexToBytes(StringDecoder.decode(new byte[]{}, 214));
            if (rawkey == null) {
                System.out.print(StringDecoder.decode(new byte[]{}, 186));
                throw new Exception(AltStringDecoder.decode(new byte[]{}, 247));
            }
            if (rawkey.length != 16) {
                throw new Exception(AltStringDecoder.decode(new byte[]{}, 11));
            }

            SecretKeySpec skeySpec = new SecretKeySpec(rawkey, StringDecoder.decode(new byte[]{}, 207));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 119));

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            System.out.println(StringDecoder.decode(new byte[]{}, 154));
            throw new Exception(AltStringDecoder.decode(new byte[]{}, 202), e);
        }
    }

    /**
     * Removes a trailer without decrypting it, and returns true or throws. It throws for a missing
     * file, an absent magic, or a stored id length that is not positive.
     */
    public static boolean removeChannel(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(AltStringDecoder.decode(new byte[]{}, 197) + file);
        }
        RandomAccessFile rand = null;
        try {
            rand = new RandomAccessFile(file, AltStringDecoder.decode(new byte[]{}, 126));
            long rLen = rand.length();
            int magic_len = MagicConstants.MAGIC.length;
            byte[] buf = new byte[magic_len];
            rand.seek(rLen - magic_len);
            rand.readFully(buf);
            if (matchesMagic(buf)) {
                rand.seek(rLen - magic_len - 2);
                short comlen = readLittleEndianShort(rand);
                // The trailer length is the id length plus 2 plus the magic length, for example 16
                // + 2 + m. The same number is taken off both the comment length field and the file
                // size.
                if (comlen > 0) {
                    // set the comment length back to that of the comment before the trailer
                    restoreCommentLength(rand, comlen + magic_len + 2);
                    // cut off id, its length and the magic
                    rand.setLength(file.length() - (comlen + magic_len + 2));
                } else {
                    throw new Exception(StringDecoder.decode(new byte[]{}, 238));
                }
            } else {
                throw new Exception(StringDecoder.decode(new byte[]{}, 97));
            }
        } finally {
            if (rand != null) {
                rand.close();
            }
        }
        return true;
    }

    /**
     * Finds the end record again, reads its current comment length at buffer offset 20, and writes
     * that value minus trailerLength back at the record offset plus 20. Example: a field of 23 + m
     * minus a trailer of 18 + m restores the original 5.
     */
    private static void restoreCommentLength(RandomAccessFile rand, int trailerLength) throws IOException {
        BufferWithOffset eocd = ZipEocdLocator.findEndOfCentralDirectory(rand);
        rand.seek(eocd.getOffset() + 22 - 2);
        writeLittleEndianShort(ZipEocdUtils.getUnsignedInt16(eocd.getBuffer(), 20) - trailerLength, rand);
    }

    /**
     * A buffer of the wrong length is false at once; otherwise each byte must equal the magic at
     * the same position.
     */
    private static boolean matchesMagic(byte[] buf) {
        int magic_len = MagicConstants.MAGIC.length;
        if (buf.length != magic_len) {
            return false;
        }
        for (int i = 0; i < magic_len; i++) {
            if (buf[i] != MagicConstants.MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each pair of characters is parsed in base 16 and cast to a byte. For example, "0aff" gives
     * {10, -1}. Odd-length text gives null, and characters that are not hex throw
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if (len % 2 == 1) {
            return null;
        }
        byte[] dest = new byte[len / 2];
        for (int i = 0; i != len / 2; i++) {
            dest[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
        }
        return dest;
    }

    /**
     * Removes the trailer after checking that its channel id can be read.
     */
    public static boolean removeChannelChecked(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(AltStringDecoder.decode(new byte[]{}, 94) + file);
        }
        // readChannelId throws for an absent magic, a bad length or an id that cannot be
        // decrypted, and it does so before the file is opened here. The trailer is cut only when
        // it can be read back.
        readChannelId(file);
        RandomAccessFile rand = null;
        try {
            rand = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, 181));
            long rLen = rand.length();
            int magic_len = MagicConstants.MAGIC.length;
            byte[] buf = new byte[magic_len];
            rand.seek(rLen - magic_len);
            rand.readFully(buf);
            if (matchesMagic(buf)) {
                rand.seek(rLen - magic_len - 2);
                short comlen = readLittleEndianShort(rand);
                if (comlen > 0) {
                    // set the comment length back to that of the comment before the trailer
                    restoreCommentLength(rand, comlen + magic_len + 2);
                    // cut off id, its length and the magic
                    rand.setLength(file.length() - (comlen + magic_len + 2));
                } else {
                    throw new Exception(StringDecoder.decode(new byte[]{}, 162));
                }
            } else {
                throw new Exception(AltStringDecoder.decode(new byte[]{}, 70));
            }
        } finally {
            if (rand != null) {
                rand.close();
            }
        }
        return true;
    }

    // the result is true in every case
    public static boolean isValidJar(File file) {
        // Opens the file as a jar, looks up one decoder-named entry, and scans for the first entry
        // whose name matches a decoder-supplied pattern. An IOException while opening or reading
        // is only printed.
        try (JarFile jarfile = new JarFile(file)) {
            JarEntry e = jarfile.getJarEntry(StringDecoder.decode(new byte[]{}, 124));
            Enumeration<JarEntry> entries = jarfile.entries();
            JarEntry matchedEntry = null;
            while (entries.hasMoreElements()) {
                JarEntry entr = entries.nextElement();
                String entryname = entr.getName();
                if (entryname.matches(StringDecoder.decode(new byte[]{}, 230))) {
                    matchedEntry = jarfile.getJarEntry(entr.getName());
                    break;
                }
            }
            if (e != null && matchedEntry != null) {
                return true;
            }
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return true;
    }

    /**
     * Compares the file's last MAGIC-length bytes with the magic. writeChannel uses it to skip a
     * file that already carries a trailer, and a file shorter than the magic throws an IOException
     * at the seek.
     */
    private static boolean hasMagic(File file) throws IOException {
        RandomAccessFile rand = null;
        try {
            rand = new RandomAccessFile(file, AltStringDecoder.decode(new byte[]{}, 201));
            long rLen = rand.length();
            int magic_len = MagicConstants.MAGIC.length;
            byte[] buf = new byte[magic_len];
            rand.seek(rLen - magic_len);
            rand.readFully(buf);
            return matchesMagic(buf);
        } finally {
            if (rand != null) {
                rand.close();
            }
        }
    }

    /**
     * formatted output
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Joins decoder-supplied labels with the four fields; a null field prints as "null" under
        // string concatenation.
        return StringDecoder.decode(new byte[]{}, 162) + contents + StringDecoder.decode(new byte[]{}, 200) + signingBlock
                + AltStringDecoder.decode(new byte[]{}, 36) + centralDir + StringDecoder.decode(new byte[]{}, 92)
                + eocd;
    }

}
