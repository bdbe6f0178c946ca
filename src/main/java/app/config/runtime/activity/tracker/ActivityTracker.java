package app.config.runtime.activity.tracker;

import app.bootstrap.ActivityHolder;

// Another name of app.bootstrap.ActivityHolder.
public class ActivityTracker extends ActivityHolder {
}
