/*
 * Exercises the channel readers, verifiers and trailer tools on APK-shaped zips built in memory.
 * zip makes a one-entry archive. apk splices an APK Signing Block of chosen ID-value pairs between
 * the entries and the central directory, then patches the end record to match. file writes the
 * bytes to a temporary file. stderrOf swaps System.err for a buffer around a job, so tests can
 * check or silence what the code prints. Each test then asserts which calls return null or false,
 * which throw, and that a file's bytes are unchanged after a failed write.
 */
package com.xiaomi.gamecenter.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.channel.filecheck.EncodedFileReader;
import com.xiaomi.gamecenter.channel.filecheck.FileTextVerifier;
import com.xiaomi.gamecenter.channel.st.ApkSignatureDigester;
import com.xiaomi.gamecenter.channel.st.ChannelTrailer;
import com.xiaomi.gamecenter.channel.st.exception.ChannelFormatException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelTest {
    private static final int SIGNATURE_ID = 0xF05368C0;
    /**
     * Taken from the reader itself, so the pairs written here carry the same ID the reader
     * searches for.
     */
    private static final int CHANNEL_ID = EncodedFileReader.TRAILER_CHANNEL_ID;

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip with one 300-byte zero-filled entry and the given comment; apk relies on that
     * comment being ASCII and last in the archive, so its char count equals its byte count.
     */
    private static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[300]);
            zip.closeEntry();
            zip.setComment(comment);
        }
        return out.toByteArray();
    }

    /** A zip with an APK Signing Block of the given ID-value pairs (ids[i] -> values[i]) before its central directory. */
    private static byte[] apk(String comment, int[] ids, byte[][] values, boolean zip64Locator) throws Exception {
        byte[] zip = zip(comment);
        // The end-of-central-directory record is 22 fixed bytes followed by the comment, so for
        // "apk comment" (11 chars) it starts 33 bytes before the end.
        int eocd = zip.length - 22 - comment.length();
        ByteBuffer z = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 16 of the end record holds the central directory's start, which is also where the
        // block is inserted.
        int cd = z.getInt(eocd + 16);
        // Each pair takes an 8-byte length, a 4-byte ID and its value: values {1,2,3}, {4,5} and
        // {9,9,9,9} give 15 + 14 + 16 = 45 bytes.
        int pairs = 0;
        for (byte[] v : values) {
            pairs += 12 + v.length;
        }
        // The block is a leading 8-byte size, the pairs, the repeated size and 16 closing bytes,
        // so pairs + 32 in all; the size counts everything but the leading field itself, pairs +
        // 24 (69 for the 45-byte example).
        ByteBuffer block = ByteBuffer.allocate(pairs + 32).order(ByteOrder.LITTLE_ENDIAN).putLong(pairs + 24);
        for (int i = 0; i < ids.length; i++) {
            // A pair's length covers its ID and value but not the length field itself.
            block.putLong(4 + values[i].length).putInt(ids[i]).put(values[i]);
        }
        block.putLong(pairs + 24).putLong(2334950737559900225L).putLong(3617552046287187010L);
        // A zero-capacity buffer when no locator is wanted, so writing it below adds nothing.
        ByteBuffer locator = ByteBuffer.allocate(zip64Locator ? 20 : 0).order(ByteOrder.LITTLE_ENDIAN);
        if (zip64Locator) {
            // Only the leading 4 bytes are set; the other 16 stay zero.
            locator.putInt(0x07064b50);
            // Offset 12 holds the central directory size; the 20 locator bytes sit between the
            // directory and the end record, so they are counted into it.
            z.putInt(eocd + 12, z.getInt(eocd + 12) + 20);
        }
        // The directory now starts after the inserted block, so its recorded offset moves by the
        // block's full length (77 bytes in the 45-byte example).
        z.putInt(eocd + 16, cd + block.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reassembled in order: entries, block, central directory, optional locator, then the end
        // record with its comment.
        out.write(zip, 0, cd);
        out.write(block.array());
        out.write(zip, cd, eocd - cd);
        out.write(locator.array());
        out.write(zip, eocd, zip.length - eocd);
        return out.toByteArray();
    }

    private File file(byte[] content) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), content);
        return f;
    }

    /**
     * Captures everything the job prints to System.err; the old stream is put back in finally, so
     * an exception from the job still propagates and later output goes to the real stream.
     */
    private static String stderrOf(ThrowingRunnable job) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            job.run();
        } finally {
            System.setErr(old);
        }
        return err.toString();
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void channelPairOfTheSigningBlockGoesToDecryptWhichStopsAtTheHiddenKey() throws Exception {
        // The channel pair comes last, so the reader must step over two pairs of other lengths to
        // reach it.
        File withChannel = file(apk("apk comment", new int[]{0x7109871a, SIGNATURE_ID, CHANNEL_ID},
                new byte[][]{{1, 2, 3}, {4, 5}, {9, 9, 9, 9}}, false));
        String[] read = new String[1];
        // Even with 0 as the ID the reader gets as far as ChannelTrailer.decrypt; that failure is
        // printed to stderr and the result is null rather than an exception.
        String err = stderrOf(() -> read[0] = EncodedFileReader.readDecodedText(withChannel, 0));
        assertNull(read[0]);
        assertTrue(err, err.contains("ChannelTrailer.decrypt"));
        // The verifier answers false for this file, with its own output dropped.
        stderrOf(() -> assertFalse(FileTextVerifier.verifyContent(withChannel, "ch42")));

        File noChannel = file(apk("", new int[]{SIGNATURE_ID}, new byte[][]{{4, 5}}, false));
        // Without a channel pair the reader returns null and prints nothing, so a missing channel
        // is not treated as an error.
        err = stderrOf(() -> read[0] = EncodedFileReader.readDecodedText(noChannel, CHANNEL_ID));
        assertNull(read[0]);
        assertEquals("", err);
    }

    @Test
    public void filesWithoutAUsableSigningBlockAreRejected() throws Exception {
        // A plain zip has no block before its directory: the reader throws ChannelFormatException,
        // while the verifier reports false instead.
        File plainZip = file(zip("c"));
        assertThrows(ChannelFormatException.class, () -> EncodedFileReader.readDecodedText(plainZip, CHANNEL_ID));
        assertFalse(FileTextVerifier.verifyContent(plainZip, ""));
        // A locator before the end record also makes the reader throw, although the block itself
        // is well formed.
        File zip64 = file(apk("", new int[]{CHANNEL_ID}, new byte[][]{{1}}, true));
        assertThrows(ChannelFormatException.class, () -> EncodedFileReader.readDecodedText(zip64, CHANNEL_ID));
        // a pair whose length (2) is shorter than its id
        byte[] bad = apk("", new int[]{CHANNEL_ID}, new byte[][]{{1}}, false);
        ByteBuffer b = ByteBuffer.wrap(bad).order(ByteOrder.LITTLE_ENDIAN);
        // The directory offset minus the 45-byte block (one 1-byte value: 13 + 32) is the block
        // start, and 8 more skips the leading size, landing on the first pair's length field.
        b.putLong(b.getInt(bad.length - 22 + 16) - 45 + 8, 2);
        File badPair = file(bad);
        assertThrows(ChannelFormatException.class, () -> EncodedFileReader.readDecodedText(badPair, CHANNEL_ID));
        // 22 bytes that start with PK but hold no end record: the reader returns null instead of
        // throwing, and its stderr output is dropped.
        File notZip = file(new byte[]{'P', 'K', 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20});
        stderrOf(() -> assertNull(EncodedFileReader.readDecodedText(notZip, CHANNEL_ID)));
    }

    @Test
    public void trailerAndDigestJobsStopAtTheHiddenFileModesLeavingTheFile() throws Exception {
        byte[] content = apk("", new int[]{SIGNATURE_ID, CHANNEL_ID}, new byte[][]{{4, 5}, {1}}, false);
        File f = file(content);
        // Each trailer and digest entry point throws IllegalArgumentException on this file;
        // readText's failure type is left open.
        assertThrows(IllegalArgumentException.class, () -> ChannelTrailer.readChannelId(f));
        assertThrows(Exception.class, () -> FileTextVerifier.readText(f));
        assertThrows(IllegalArgumentException.class, () -> ChannelTrailer.digestFile(f.getPath(), "SHA-256"));
        assertThrows(IllegalArgumentException.class, () -> ChannelTrailer.removeChannel(f));
        assertThrows(IllegalArgumentException.class, () -> ChannelTrailer.removeChannelChecked(f));
        assertThrows(IllegalArgumentException.class,
                () -> ApkSignatureDigester.computeFileDigest(f.getPath(), "SHA-256"));
        // A path that does not exist gives null rather than an exception.
        assertNull(ApkSignatureDigester.computeFileDigest(new File(tmp.getRoot(), "none.apk").getPath(), "SHA-256"));
        // writeChannel encrypts the id before it opens the file
        Exception e = assertThrows(Exception.class, () -> ChannelTrailer.writeChannel(f, "ch42"));
        // The wrapped cause carries an empty message.
        assertEquals("", e.getCause().getMessage());
        // The failed write leaves every byte of the file as it was.
        assertArrayEquals(content, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void aesCodecStopsAtItsZeroByteKeyWhileHexParses() throws Exception {
        // Hex digits of either case parse two per byte, with ff giving -1 as a signed byte; an odd
        // digit count gives null.
        assertArrayEquals(new byte[]{0, -1, 127}, ChannelTrailer.hexToBytes("00ff7F"));
        assertNull(ChannelTrailer.hexToBytes("abc"));
        // the key length check (16 bytes) stops both before the cipher is made
        assertEquals(Exception.class, assertThrows(Exception.class, () -> ChannelTrailer.encrypt("ch42")).getCause().getClass());
        assertEquals(Exception.class, assertThrows(Exception.class, () -> ChannelTrailer.decrypt(new byte[16])).getCause().getClass());
    }

    /** Whether this process holds the file open (Linux lists its open files under /proc/self/fd). */
    private static boolean isOpen(File f) throws Exception {
        // Each entry links to a file this process has open; its canonical path resolves to that
        // target, which is compared with the file's own.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(f.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void isValidJarIsTrueForJarsAndOtherFilesAndClosesTheJar() throws Exception {
        File jar = file(zip(""));
        assertTrue(ChannelTrailer.isValidJar(jar));
        // The jar is accepted, and no descriptor for it remains open afterwards.
        assertFalse(isOpen(jar));
        // Bytes that are not a zip are accepted too; whatever the check prints is dropped.
        stderrOf(() -> assertTrue(ChannelTrailer.isValidJar(file(new byte[]{1, 2, 3}))));
    }
}
