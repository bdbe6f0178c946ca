/*
 * Exposes StartupManager through StartupService: initialize starts the one-time startup run, and
 * initAsync registers the caller's callback as the manager's finish callback.
 */
package app.startup;

import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.modules.base.common.service.api.StartupService;
import app.modules.base.common.service.callback.StartupCallback;

@ServiceImpl
public class StartupServiceImpl implements StartupService {

    @Override
    public void attachApplication(Application application) {
    }

    @Override
    public void initialize(Context context) {
        StartupManager.getManager().init();
    }

    @Override
    public void initAsync(final StartupCallback callback) {
        // Replaces any earlier finish callback; if a stage was already reported before this call,
        // this callback is not fired by that report.
        StartupManager.getManager().setFinishCallback(new StartupManager.FinishCallback() {
            @Override
            public void onFinish() {
                // A null callback still takes the manager's callback slot, replacing any earlier
                // one, but its wrapper then does nothing.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }
}
