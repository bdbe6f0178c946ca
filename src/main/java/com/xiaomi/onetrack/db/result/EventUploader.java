/*
 * Uploads stored tracking events in batches and removes the ones that were sent. upload first
 * checks canUpload, which requires that the device not be restricted, that the network be
 * connected and that at least one event be stored. It then repeatedly takes a batch from the
 * EventDatabase singleton and sends each record's URL through HttpUtils.checkRedirect. Sent ids
 * are deleted and the rest are passed to updateStatus. It stops on an empty batch, on a batch
 * flagged as the last one, or after 21 rounds.
 */
package com.xiaomi.onetrack.db.result;

import com.xiaomi.onetrack.db.EventDatabase;
import com.xiaomi.onetrack.db.model.TrackRecord;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceSupportUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import shield.codec.codec.text.text.StringDecoder;
import shield.codec.codec.text.text.TextDecoder;

public class EventUploader {
    private static final String TAG = null;

    public EventUploader() {
    }

    /**
     * Any failure in the checks, the database or the network calls is caught at the bottom, so the
     * caller never sees an exception.
     */
    public static void upload() {
        try {
            if (!canUpload()) {
                return;
            }


            Logger.log(TextDecoder.decodedText(new byte[0], 229), StringDecoder.decode(new byte[0], 165));

            // The loop runs for round 0 through 20, so one call handles at most 21 batches even if
            // isLastBatch is never set.
            for(int round = 0; round <= 20; ++round) {
                // Runs at the start of every round, before that round's batch is queried.
                EventDatabase.getInstance().deleteExpiredEvents();
                QueryResult result = EventDatabase.getInstance().queryEvents();
                // A null result, a null list or an empty list ends the whole call, not just this
                // round.
                if (result == null || result.records == null || result.records.size() <= 0) {
                    Logger.log(TextDecoder.decodedText(new byte[0], 35), TextDecoder.decodedText(new byte[0], 87));
                    return;
                }

                ArrayList<Integer> succeededIds = new ArrayList();
                ArrayList<Integer> failedIds = new ArrayList();
                Iterator iterator = result.records.iterator();

                while(iterator.hasNext()) {
                    TrackRecord record = (TrackRecord)iterator.next();
                    // The boolean from checkRedirect is the only signal of success: true sends the
                    // id to deletion, false sends it to updateStatus.
                    boolean uploaded = HttpUtils.checkRedirect(record.getUrl());
                    int id = record.getId();
                    if (uploaded) {
                        succeededIds.add(id);
                    } else {
                        failedIds.add(id);
                    }
                }

                // The size checks skip database calls when a list is empty.
                if (succeededIds.size() > 0) {
                    EventDatabase.getInstance().deleteEvents(succeededIds);
                }

                if (failedIds.size() > 0) {
                    EventDatabase.getInstance().updateStatus(failedIds);
                }

                // isLastBatch ends the loop before the round limit is reached.
                if (result.isLastBatch) {
                    Logger.log(TextDecoder.decodedText(new byte[0], 117), TextDecoder.decodedText(new byte[0], 104));
                    break;
                }
            }
        } catch (Throwable e) {
            // Catches Throwable, not just Exception, and logs only the message, so errors do not
            // escape upload.
            Logger.log(TextDecoder.decodedText(new byte[0], 105), TextDecoder.decodedText(new byte[0], 106) + e.getMessage());
        }

    }

    /**
     * The checks run in order and stop at the first that fails, so getEventCount is queried only
     * on an unrestricted, connected device.
     */
    private static boolean canUpload() {
        if (DeviceSupportUtils.isRestricted(StringDecoder.decode(new byte[0], 255))) {
            Logger.log(StringDecoder.decode(new byte[0], 223), TextDecoder.decodedText(new byte[0], 90));
            return false;
        } else if (!NetworkUtils.isNetworkConnected()) {
            Logger.log(TextDecoder.decodedText(new byte[0], 58), StringDecoder.decode(new byte[0], 166));
            return false;
        } else if (EventDatabase.getInstance().getEventCount() == 0L) {
            Logger.log(TextDecoder.decodedText(new byte[0], 232), StringDecoder.decode(new byte[0], 235));
            return false;
        } else {
            return true;
        }
    }
}
