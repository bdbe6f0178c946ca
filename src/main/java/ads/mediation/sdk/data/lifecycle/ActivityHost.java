package ads.mediation.sdk.data.lifecycle;

import app.bootstrap.ActivityHolder;

// Another name of app.bootstrap.ActivityHolder.
public class ActivityHost extends ActivityHolder {
}
