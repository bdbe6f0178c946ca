package ads.mediation.base;

import android.app.Activity;
import android.view.View;

// Where a rendered native-ad view goes: its Activity and the hand-over of the ready view.
public interface ActivityHolder {
    Activity getActivity();

    void onViewReady(View view, String type);
}
