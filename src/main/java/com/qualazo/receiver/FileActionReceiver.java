/*
 * Handles a file-action broadcast by posting its work through HandlerUtils instead of doing it
 * inside onReceive. The posted task reads a stream id and a request code from intent extras and
 * asks DownloadNotifier for the file of that id. Only when a file is found and the action matches
 * a decoded constant does it act: it scans the file with MediaScanner when the request code is 1,
 * cancels the notification whose id comes from another extra, and marks the stream id pending in
 * DownloadStateStore.
 */
package com.qualazo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import app.download.notify.DownloadNotifier;
import app.config.net.util.loader.HandlerUtils;
import app.config.net.util.loader.MediaScanner;
import app.core.base.common.tracker.DownloadStateStore;
import app.text.codec.strings.decode.SecondaryStringDecoder;
import app.text.codec.strings.decode.StringDecoder;

public class FileActionReceiver extends BroadcastReceiver {
    @Override public void onReceive(final Context context, final Intent intent) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                String intentAction = intent.getAction();
                String streamID = intent.getStringExtra(SecondaryStringDecoder.decode(new byte[]{}, 124));
                // Defaults to -1 when the extra is missing, so an intent without it never triggers
                // the media scan below.
                int requestCode = intent.getIntExtra(StringDecoder.decodedText(new byte[]{}, 45), -1);
                DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(context);
                File file = downloadNotifier.getFile(streamID);
                if (null != file && intentAction.equals(StringDecoder.decodedText(new byte[]{}, 247))) {
                    int statusCode = intent.getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 243), 0);
                    if (requestCode == 1) {
                        MediaScanner.scanFile(context, file);
                    }
                    DownloadNotifier.getInstance(context).cancelNotification(statusCode);
                    DownloadStateStore.getInstance(context).markPending(streamID);
                }
            }
        });
    }
}
