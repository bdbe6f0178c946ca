/*
 * Runs after a connectivity broadcast. It first hands off background work through the owner's
 * handler, then checks the network. If it is connected, it queues upload types 0, 1 and 2 at their
 * configured intervals. Unlike scheduleMessage, it does not check whether a backoff retry is
 * pending.
 */
package com.xiaomi.onetrack.retry;

import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;
import stringcrypt.runtime.support.text.codec.StringDecoder;
import stringcrypt.runtime.support.text.codec.StringDecoder2;

public class ScheduleTask implements Runnable {
    public final NetworkReceiver owner;

    public ScheduleTask(NetworkReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void run() {
        // Runs before the connectivity check and outside the try, so it happens even when the
        // network is down.
        owner.retryHandler.runInBackground();

        try {
            boolean isConnected = NetworkUtils.isNetworkConnected();

            Logger.log(StringDecoder2.decode(new byte[]{(byte) -9, (byte) -121, (byte) -21, (byte) -124, (byte) -27, (byte) -127, (byte) -43, (byte) -68, (byte) -47, (byte) -76, (byte) -58}, 162), StringDecoder2.decode(new byte[]{}, 23) + isConnected);

            // Once connected, schedule each upload type that has nothing pending yet
            if (isConnected) {
                int[] eventCodes = {0, 1, 2};
                for (int eventCode : eventCodes) {
                    int delayMs = UploadConfig.getIntervalMillis(eventCode);
                    // Skips types that already have a pending message, so their timing is kept.
                    if (!owner.retryHandler.hasMessages(eventCode)) {
                        owner.retryHandler.sendEmptyMessageDelayed(eventCode, delayMs);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the connectivity check or scheduling is logged and swallowed.
            Logger.log(StringDecoder.decodedText(new byte[]{}, 234), StringDecoder.decodedText(new byte[]{}, 26) + e);
        }
    }
}
