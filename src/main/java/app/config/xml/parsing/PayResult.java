package app.config.xml.parsing;

import org.greenrobot.eventbus.EventBus;

import app.config.net.util.loader.Logger;
import app.config.xml.event.PayEvent;

/** Takes the pay plug-ins' events: logs each one and posts it to the program's event bus. */
public class PayResult {

    public static PayResult instance;

    public static synchronized PayResult getInstance() {
        if (instance == null) {
            instance = new PayResult();
        }
        return instance;
    }

    public void onEvent(PayEvent event) {
        Logger.debug("PayResult", event.getName() + " " + event.getCode());
    }

    public void notifyEvent(PayEvent event) {
        EventBus.getDefault().post(event);
    }
}
