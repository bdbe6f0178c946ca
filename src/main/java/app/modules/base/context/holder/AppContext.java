package app.modules.base.context.holder;

import app.bootstrap.ActivityHolder;

// Another name of app.bootstrap.ActivityHolder.
public class AppContext extends ActivityHolder {
}
