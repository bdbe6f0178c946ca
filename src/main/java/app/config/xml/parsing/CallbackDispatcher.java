/*
 * Holds one shared dispatcher with a list of result listeners and fans each result out to them.
 * notifyResult ignores a null result and, for every non-null listener, calls onSuccess when the
 * level is 0 or 2 and onFailure with code -1 and the label otherwise. onIdle does nothing.
 */
package app.config.xml.parsing;

import java.util.concurrent.CopyOnWriteArrayList;

import app.config.base.sdk.api.callback.listener.ResultListener;
import app.data.model.item.Tag;

public class CallbackDispatcher {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile CallbackDispatcher instance;

    /**
     * Copy-on-write lets listeners be added or removed while notifyResult iterates over a
     * snapshot.
     */
    public              CopyOnWriteArrayList<ResultListener> listeners = new CopyOnWriteArrayList<>();

    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public void notifyResult(Tag result) {
        if (result == null) {
            return;
        }
        for (ResultListener listener : listeners) {
            if (listener != null) {
                if (result.level == 0 || result.level == 2) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(-1, result.label);
                }
            }
        }
    }

    public void onIdle(Tag result) {

    }

}
