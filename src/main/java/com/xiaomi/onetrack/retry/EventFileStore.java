/*
 * Stores events on disk as one encrypted line per event, in a file named after the current date
 * under the app's files directory, and reads them back for upload. Writes reach the synchronized
 * writeEvent either directly through appendEvent or through submitEvent, which hands an
 * EventWriteTask to the TaskExecutor. startUpload starts a PendingEventUploader on the executor.
 * That uploader reads today's file, passes each event to a listener, deletes the cached files and
 * clears the upload flag. Two volatile flags, hasCachedEvents and uploadInProgress, decide whether
 * startUpload runs at all.
 */
package com.xiaomi.onetrack.retry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import com.xiaomi.onetrack.context.AppContext;
import com.xiaomi.onetrack.crypto.StringCodec;
import com.xiaomi.onetrack.util.IOUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.api.UploadListener;
import protection.strings.runtime.decode.support.StringDecoder;
import protection.strings.runtime.decode.support.StringDecoder2;

public class EventFileStore {
    public static final long ZERO = 0L;
    public static final long ONE = 1L;
    public static final long TWO = 2L;
    private static String fileNameFormat = StringDecoder.decode(new byte[]{}, 99);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 218));
    private static boolean enabled = false;
    /**
     * Starts true, so the first startUpload after launch looks at the disk even if nothing was
     * written in this process; only deleteCachedFiles sets it false, when the directory is missing
     * or left empty.
     */
    private static volatile boolean hasCachedEvents = true;
    /**
     * Set true by startUpload and set back to false by PendingEventUploader through setUploading
     * once its run finishes.
     */
    private static volatile boolean uploadInProgress = false;
    private static final String RESERVED_NAME = StringDecoder2.decode(new byte[]{}, 178);
    private static final String RESERVED_KEY = StringDecoder.decode(new byte[]{}, 52);
    public static final String TAG = StringDecoder2.decode(new byte[]{}, 102);
    public static final String DIR_NAME = StringDecoder.decode(new byte[]{}, 103);

    public static boolean isEnabled() {
        return enabled;
    }

    public static void appendEvent(String eventName, String cacheObjStr) {
        writeEvent(eventName, cacheObjStr);
    }

    /**
     * Synchronized on the class like deleteCachedFiles, readCachedEvents and startUpload, so a
     * line is never appended while the file is being read or deleted; the name is rebuilt from
     * today's date on every call, so events from different days go to different files.
     */
    private static synchronized void writeEvent(String eventName, String cacheObjStr) {
        String currentDate = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, new Object[]{currentDate});
        File file = new File(getLogDirectory(), fileName);
        FileWriter fileWriter = null;
        BufferedWriter bw = null;
        try {
            if (!file.exists()) {
                if (file.getParentFile().exists()) {
                    file.createNewFile();
                } else {
                    // The mkdirs result is not checked; if it fails, createNewFile throws an
                    // IOException, which is logged by the catch below.
                    File dirFile = new File(file.getParentFile().getAbsolutePath());
                    dirFile.mkdirs();
                    file.createNewFile();
                }
            }

            JSONObject eventJson = new JSONObject();
            eventJson.put(StringDecoder.decode(new byte[]{}, 214), eventName);
            eventJson.put(StringDecoder.decode(new byte[]{}, 45), cacheObjStr);
            // The event name and payload are wrapped in one JSON object and encrypted;
            // readCachedEvents reverses this with decrypt and new JSONObject.
            byte[] logBytes = EventCache.encrypt(eventJson.toString());

            // Append mode adds a line to the existing day file instead of overwriting earlier
            // events.
            fileWriter = new FileWriter(file, true);
            bw = new BufferedWriter(fileWriter);
            // readCachedEvents splits the file with readLine, so the encoded text must not contain
            // line breaks or one event would be read as several.
            String base64Str = StringCodec.encode(logBytes);
            bw.write(base64Str);
            bw.newLine();
            // Only reached when the write succeeded; on an exception the flag keeps its previous
            // value.
            hasCachedEvents = true;
        } catch (Exception ex) {
            Logger.e(StringDecoder.decode(new byte[]{}, 79), StringDecoder2.decode(new byte[]{}, 122) + ex.toString());
            ex.printStackTrace();
        } finally {
            // The buffered writer is closed first so its pending text is flushed before the
            // underlying FileWriter is closed.
            IOUtil.closeQuietly(bw);
            IOUtil.closeQuietly(fileWriter);
        }
    }

    public static boolean setUploading(boolean uploading) {
        uploadInProgress = uploading;
        // Returns its argument unchanged.
        return uploading;
    }

    private static String getLogDirectory() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decode(new byte[]{}, 77);
    }

    public static void setEnabled(boolean enabled) {
        EventFileStore.enabled = enabled;
    }

    public static boolean isMarkerFileMissing() {
        return !new File(AppContext.getContext().getFilesDir(), StringDecoder.decode(new byte[]{}, 175)).exists();
    }

    public static boolean shouldUpload() {
        if (uploadInProgress || !hasCachedEvents) {
            return false;
        }
        return true;
    }

    public static void submitEvent(String eventName, String cacheObjStr) {
        TaskExecutor.execute(new EventWriteTask(eventName, cacheObjStr));
    }

    public static synchronized void startUpload(UploadListener listener) {
        // Because the method is synchronized and sets uploadInProgress before handing off, a
        // second caller sees shouldUpload false and cannot start a parallel uploader.
        if (shouldUpload() && listener != null && isMarkerFileMissing()) {
            uploadInProgress = true;
            TaskExecutor.execute(new PendingEventUploader(listener));
        }
    }

    // Keeps exactly one of the two marker files, chosen by canUpload.
    public static void switchMarkerFile(boolean canUpload) {

        File existFile = new File(AppContext.getContext().getFilesDir(), StringDecoder2.decode(new byte[]{}, 23));
        File noExistFile = new File(AppContext.getContext().getFilesDir(), StringDecoder.decode(new byte[]{}, 154));
        try {
            if (canUpload) {
                // createNewFile returns false without throwing when the file already exists, so
                // repeated calls with the same value leave the files as they are.
                existFile.createNewFile();
                if (noExistFile.exists()) {
                    noExistFile.delete();
                }
            } else {
                noExistFile.createNewFile();
                if (existFile.exists()) {
                    existFile.delete();
                }
            }
        } catch (IOException e) {
            Logger.e(StringDecoder.decode(new byte[]{}, 152), StringDecoder2.decode(new byte[]{}, 252) + canUpload + StringDecoder.decode(new byte[]{}, 179), e);
        }
    }

    /**
     * With deleteAll false, today's file is kept, matched against today's name ignoring case;
     * directories inside are never deleted.
     */
    public static synchronized void deleteCachedFiles(boolean deleteAll) {
        try {
            File fileDirFile = new File(getLogDirectory());
            if (!fileDirFile.exists() || !fileDirFile.isDirectory()) {
                hasCachedEvents = false;
                return;
            }
            String currentDate = dateFormat.format(new Date());
            String currentLogFileName = String.format(fileNameFormat, new Object[]{currentDate});
            File[] files = fileDirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && (deleteAll || !files[i].getName().equalsIgnoreCase(currentLogFileName))) {
                    files[i].delete();
                }
            }
            // The flag is cleared only when nothing at all remains; for example, a call with
            // deleteAll false that keeps today's file leaves hasCachedEvents true.
            if (fileDirFile.listFiles().length == 0) {
                hasCachedEvents = false;
            }
        } catch (Exception ex) {
            Logger.e(StringDecoder.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 95) + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Only today's file is read: null means no file for today, while an empty list means the file
     * exists but held no readable line; files from earlier days are only ever removed, by
     * deleteCachedFiles.
     */
    public static synchronized List<JSONObject> readCachedEvents() {
        BufferedReader br = null;
        FileReader fileReader = null;

        String currentDate = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, new Object[]{currentDate});
        File logFile = new File(getLogDirectory(), fileName);
        if (!logFile.exists()) {
            return null;
        }
        List<JSONObject> events = new ArrayList<>();
        try {
            fileReader = new FileReader(logFile);
            br = new BufferedReader(fileReader);
            while (true) {
                String base64Data = br.readLine();
                if (base64Data == null) {
                    break;
                }

                try {
                    byte[] logBytes = StringCodec.decode(base64Data);
                    String decryptStr = EventCache.decrypt(logBytes);
                    JSONObject event = new JSONObject(decryptStr);
                    events.add(event);
                } catch (Exception e) {
                    // an unreadable line is skipped; the lines after it are still read
                    Logger.e(StringDecoder.decode(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 161) + e.toString());
                }
            }
        } catch (Exception e) {
            Logger.e(StringDecoder.decode(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 161) + e.toString());
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(br);
            IOUtil.closeQuietly(fileReader);
        }
        List<JSONObject> result = events;
        // Only the newest 100 events are kept.
        if (result.size() > 100) {
            // For example, with 130 events this keeps indices 30 to 129, as a view backed by the
            // events list.
            result = result.subList(result.size() - 100, result.size());
        }
        if (result.size() > 0) {
            // This only ever sets the flag; an empty result leaves it as it was.
            hasCachedEvents = true;
        }
        return result;
    }
}
