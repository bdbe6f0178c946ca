/*
 * Sends analytics events through EventTracker.application, each as a string map plus an event name
 * taken from StringDecoder or StringDecoder2. Both methods do nothing when
 * EventTracker.application is null, so events raised before it is set are dropped rather than
 * queued.
 */
package app.config.net.util.loader;

import android.content.Context;

import u8975u77d8u8070u77d8u8975.u6b1au8975u8975u8070u77d8.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u77d8u77d8.EventTracker;
import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;
import com.dqktkj.AdInspector;

import java.util.HashMap;

/**
 * <pre>
 *     desc   : 提供X2打点的工具方法
 * </pre>
 */
public class AdReporter {
    public static void reportIsHasAdEvent(Context context, String url) {
        // AdInspector.hasAd decides the flag, which is sent as the text 1 or 0.
        int state = AdInspector.hasAd(url) ? 1 : 0;
        if (EventTracker.application != null) {
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put(StringDecoder.decode(new byte[]{}, 205), url);
            extras.put(StringDecoder2.decode(new byte[]{}, 139), state + "");
            EventTracker.application.report(context, StringDecoder.decode(new byte[]{}, 127), extras);
        }
    }

    public static void reportX2Data(Context context, String adId, HashMap<String, String> extras) {
        if (EventTracker.application != null) {
            // The caller's map is changed in place: the ad id is added to it, replacing any entry
            // already under that key.
            extras.put(StringDecoder2.decode(new byte[]{}, 106), adId);
            EventTracker.application.report(context, StringDecoder.decode(new byte[]{}, 192), extras);
        }
    }
}
