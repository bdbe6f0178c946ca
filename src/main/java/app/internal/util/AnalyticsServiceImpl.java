/*
 * Implements StatsReporter by passing each call unchanged to the AnalyticsHub instance returned by
 * getInstance. It adds no logic, checks or state of its own, so its behaviour, including failures,
 * is whatever the hub does. Callers depend only on StatsReporter, and this class is the piece that
 * links that interface to the hub.
 */
package app.internal.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.daltano.wgf.AnalyticsHub;

import java.util.HashMap;

import app.internal.common.base.util.report.StatsReporter;

@ServiceImpl
public class AnalyticsServiceImpl implements StatsReporter {
    @Override
    public void applicationAttachBaseContext(Application app, Context base) {
        AnalyticsHub.getInstance().applicationAttachBaseContext(app, base);
    }

    @Override
    public void activityOnCreate(Activity activity) {
        AnalyticsHub.getInstance().activityOnCreate(activity);
    }

    /**
     * The map itself is handed on, not a copy, so the hub sees any later changes the caller makes
     * to it.
     */
    @Override
    public void crashUpload(String source, HashMap<String, Object> map) {
        AnalyticsHub.getInstance().crashUpload(source,map);
    }

    @Override
    public void init(Context context) {
        AnalyticsHub.getInstance().init(context);
    }

    @Override
    public void applicationOnCreate(Application app) {
        AnalyticsHub.getInstance().applicationOnCreate(app);
    }

    @Override
    public void activityOnResume(Activity activity) {
        AnalyticsHub.getInstance().activityOnResume(activity);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> map) {
        AnalyticsHub.getInstance().event(context, eventId, map);
    }

    @Override
    public void activityOnPause(Activity activity) {
        AnalyticsHub.getInstance().activityOnPause(activity);
    }

    @Override
    public void prepare() {
        // Calls getInstance only for whatever side effect it has and discards the result, so that
        // work happens here rather than on the first real call.
        AnalyticsHub.getInstance();
    }
}
