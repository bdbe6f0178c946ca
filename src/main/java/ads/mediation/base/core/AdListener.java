package ads.mediation.base.core;

import android.app.Activity;
import android.view.View;

// The scene an ad is shown in: its Activity, and where an ad view goes (by container name).
public interface AdListener {
    Activity getActivity();

    void onAdClick(View view, String name);
}
