/*
 * Abstract contract a platform integration implements on top of AnalyticsProvider. It covers setup
 * with a Context, three event overloads (name only, name with one value, name with a map) and
 * activity lifecycle callbacks for the host Activity to forward. It also has two pay overloads
 * that take amounts and a payType. trackEvent is the only method with a body, an empty one, so
 * subclasses may leave it alone.
 */
package ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import app.internal.util.AnalyticsProvider;

public abstract class PlatformSdk extends AnalyticsProvider {

    public abstract boolean init(Context ctx);

    public abstract void event(Context ctx, String name);
    public abstract void event(Context ctx, String name, String value);
    public abstract void event(Context ctx, String name, HashMap<String, String> map);
    public void trackEvent(Context activity, String event, HashMap<String, String> eventMap) {}

    public abstract void onResume(Activity activity);

    public abstract void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data);

    public abstract void onPause(Activity ctx);

    public abstract void onDestroy(Activity ctx);

    public abstract void onCreate(Activity ctx);

    public abstract void pay(double orderID2, String productId, int price, double payAmount, int payType);

    public abstract void pay(double e, double price, int payType);
}
