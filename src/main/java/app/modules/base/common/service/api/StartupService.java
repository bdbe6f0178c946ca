package app.modules.base.common.service.api;

import android.app.Application;
import android.content.Context;

import app.modules.base.common.service.callback.StartupCallback;

/** The start-up service: attach, initialize and the finish callback. */
public interface StartupService {
    void attachApplication(Application application);

    void initialize(Context context);

    void initAsync(StartupCallback callback);
}
