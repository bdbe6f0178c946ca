/*
 * Declares the nine calls an analytics implementation receives for application start, activity
 * changes, crashes and custom events.
 */
package app.internal.common.base.util.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import java.util.HashMap;

/** The analytics hub's application, activity and event entries. */
public interface StatsReporter {
    void applicationAttachBaseContext(Application app, Context base);

    void activityOnCreate(Activity activity);

    void crashUpload(String source, HashMap<String, Object> map);

    void init(Context context);

    void applicationOnCreate(Application app);

    void activityOnResume(Activity activity);

    /**
     * Event parameters are string-to-string, while crashUpload's map takes values of any type.
     */
    void event(Context context, String eventId, HashMap<String, String> map);

    void activityOnPause(Activity activity);

    void prepare();
}
