/*
 * Base class for SDK setup: subclasses implement init on the Application and return a boolean.
 */
package ads.sdk;

import android.app.Application;

public abstract class AdSdkInitializer {

    public abstract boolean init(Application mApp);


}
