/*
 * Saves one event in the background and then asks for an upload. run adds the event to the given
 * EventCache, queues it on EventDatabase, logs its type and data, and schedules an upload at the
 * event's own priority.
 */
package com.xiaomi.onetrack.retry;

import com.xiaomi.onetrack.context.EventInfo;
import com.xiaomi.onetrack.db.EventDatabase;

import app.protection.strings.codec.runtime.StringDecoder;
import app.protection.strings.codec.runtime.StringDecoder2;
import com.xiaomi.onetrack.util.Logger;

public class EventSaveTask implements Runnable{
    public final EventCache storage;
    public final EventInfo event;

    public EventSaveTask(EventCache storage, EventInfo event) {
        this.storage = storage;
        this.event = event;
    }@Override
    public void run() {
        // Any exception is logged and swallowed, so the executing thread survives. The steps after
        // the failing one are skipped, so a failed cache add also skips the database queueing and
        // the upload request.
        try {
            EventCache.addEvent(storage, event);
            // 添加到DB
            EventDatabase.getInstance().postTask(event);
            Logger.debug(StringDecoder2.decode(new byte[]{}, 131),
                    StringDecoder.decode(new byte[]{}, 51) + event.getEventType()
                    + StringDecoder.decode(new byte[]{}, 31) + event.getData().toString());
            // 上传
            int priority = event.getPriority();
            // The priority comes from the event itself, so each saved event requests an upload at
            // its own priority.
            UploadManager.getInstance().scheduleUpload(priority, false);
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 202), StringDecoder2.decode(new byte[]{}, 233), e);
        }
    }
}
