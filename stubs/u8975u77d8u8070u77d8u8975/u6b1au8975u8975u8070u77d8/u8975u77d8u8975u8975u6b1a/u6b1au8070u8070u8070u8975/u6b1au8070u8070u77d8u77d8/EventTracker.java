// Stand-in for the X2 event SDK's tracker: hands each event to the app's analytics hub.
package u8975u77d8u8070u77d8u8975.u6b1au8975u8975u8070u77d8.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u77d8u77d8;

import android.content.Context;

import com.daltano.wgf.AnalyticsHub;

import java.util.HashMap;

public class EventTracker {
    public static EventTracker application = new EventTracker();

    public void report(Context context, String eventId, HashMap<String, String> extras) {
        AnalyticsHub.getInstance().event(context, eventId, extras);
    }
}
