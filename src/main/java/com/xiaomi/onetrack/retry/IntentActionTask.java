/*
 * Handles a received Intent off the main path. For either of two specific actions, it logs,
 * schedules an upload through UploadManager, and then starts UploadScheduler. Any other action
 * does nothing.
 */
package com.xiaomi.onetrack.retry;

import android.content.Intent;

import app.protection.strings.codec.runtime.StringDecoder;
import app.protection.strings.codec.runtime.StringDecoder2;
import com.xiaomi.onetrack.db.result.UploadScheduler;
import com.xiaomi.onetrack.util.Logger;

public class IntentActionTask implements Runnable{
    public final Intent intent;
    public final IntentReceiver owner;

    public IntentActionTask(IntentReceiver owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action= intent.getAction();
        if (action.equals(StringDecoder2.decode(new byte[]{}, 192))
                || action.equals(StringDecoder2.decode(new byte[]{}, 229))){
            Logger.debug(StringDecoder2.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 108));
            // A third action string picks priority 0, and everything else that passed the check
            // gets 2.
            int priority = action.equals(StringDecoder.decode(new byte[]{}, 12)) ? 0 : 2;
            UploadManager.getInstance().scheduleUpload(priority, false);
            // The upload is scheduled before the scheduler is started, so it is already queued
            // when uploading begins.
            UploadScheduler.getInstance().startUpload();
        }
    }
}
