package app.config.net.core.util;

import app.bootstrap.ActivityHolder;

// Another name of app.bootstrap.ActivityHolder.
public class ActivityTracker extends ActivityHolder {
}
