/*
 * Records the user's consent answer in private SharedPreferences and opens ConsentActivity when no
 * consent is stored. The shared instance is created by the first getInstance call and keeps only a
 * weak reference to the application context. Once that context is gone, writes do nothing and
 * reads return false. openConsentActivity stores the caller's listener in the instance's public
 * field before starting the activity, or calls the listener's onDismiss at once if consent already
 * exists. The class also holds the dp-to-pixel helper that the dialog code uses.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.consent.ConsentActivity;

import java.lang.ref.WeakReference;

import ads.util.text.codec.strings.StringDecoder;
import ads.util.text.codec.strings.StringDecoder2;

public class PrefsManager {

    public static PrefsManager instance;
    public WeakReference<Context> contextRef;
    public ConsentListener listener;

    public PrefsManager(Context context) {
        // Keeping the application context instead of the one passed in means an Activity given
        // here is not held.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used; the context argument on later calls is ignored.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public static void openConsentActivity(@NonNull Activity context, int deviceType, @NonNull ConsentListener listener) {
        if (!PrefsManager.getInstance(context).isConsentGiven()) {
            PrefsManager.getInstance(context).listener = listener;
            Intent intent = new Intent(context, ConsentActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, 124), deviceType);
            context.startActivity(intent);
        } else
            listener.onDismiss();
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10.5dp at density 1.5 gives
        // 15.75 + 0.5 = 16.25, which becomes 16.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setConsentGranted() {
        if (contextRef.get() != null) {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(StringDecoder.decode(new byte[]{}, 169), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(StringDecoder.decode(new byte[]{}, 71), true);
            // commit writes synchronously, so an isConsentGiven call made right after sees the new
            // value.
            editor.commit();
        }
    }

    public void setConsentDeclined() {
        if (contextRef.get() != null) {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(StringDecoder2.decode(new byte[]{}, 56), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(StringDecoder.decode(new byte[]{}, 155), false);
            editor.commit();
        }
    }

    public boolean isConsentGiven() {
        // A missing key and a cleared context both count as no consent.
        boolean consentValue = false;
        if (contextRef.get() != null) {
            SharedPreferences prefs = contextRef.get().getSharedPreferences(StringDecoder.decode(new byte[]{}, 30), Context.MODE_PRIVATE);
            consentValue = prefs.getBoolean(StringDecoder2.decode(new byte[]{}, 16), false);
        }
        return consentValue;
    }
}
