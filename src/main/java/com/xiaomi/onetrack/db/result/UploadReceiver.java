/*
 * On any broadcast it receives, posts empty message 10 to the handler UploadScheduler gives for
 * this scheduler, so the follow-up runs on that handler's thread.
 */
package com.xiaomi.onetrack.db.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Network changes: the link uploader re-checks the network (message 10). */
public class UploadReceiver extends BroadcastReceiver {
    private final UploadScheduler scheduler;

    public UploadReceiver(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadScheduler.getHandler(scheduler).sendEmptyMessage(10);
    }
}
