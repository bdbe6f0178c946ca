package app.core.base.session.state;

import app.bootstrap.ActivityHolder;

// Another name of app.bootstrap.ActivityHolder.
public class AppSession extends ActivityHolder {
}
