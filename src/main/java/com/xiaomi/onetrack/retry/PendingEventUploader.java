/*
 * Runs on the executor after EventFileStore.startUpload and sends today's cached events to the
 * listener. Each event's two stored fields go to upload, then all cache files are deleted and the
 * upload flag is cleared.
 */
package com.xiaomi.onetrack.retry;

import java.util.List;

import org.json.JSONObject;

import com.xiaomi.onetrack.api.UploadListener;
import com.xiaomi.onetrack.util.Logger;
import protection.strings.runtime.decode.support.StringDecoder;
import protection.strings.runtime.decode.support.StringDecoder2;

public final class PendingEventUploader implements Runnable {

    public final UploadListener listener;

    public PendingEventUploader(UploadListener uploadListener) {
        this.listener = uploadListener;
    }

    @Override
    public void run() {
        try {
            List<JSONObject> readCachedEvents = EventFileStore.readCachedEvents();
            if (readCachedEvents != null && readCachedEvents.size() > 0) {
                for (JSONObject next : readCachedEvents) {
                    this.listener.upload(next.optString(StringDecoder2.decode(new byte[]{}, 18)), next.optString(StringDecoder.decode(new byte[]{}, 139)));
                }
            }
            // Runs even when nothing was read; if an upload call throws, the catch skips this, so
            // the files stay for the next attempt.
            EventFileStore.deleteCachedFiles(true);
        } catch (Exception e10) {
            Logger.e(StringDecoder2.decode(new byte[]{}, 109), StringDecoder2.decode(new byte[]{}, 140) + e10.toString());
        }
        // Placed outside the try so that after any Exception the flag is still cleared and
        // startUpload can start again.
        EventFileStore.setUploading(false);
    }
}
