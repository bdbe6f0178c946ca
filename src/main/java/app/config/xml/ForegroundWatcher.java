package app.config.xml;

import java.util.concurrent.ScheduledFuture;

/** The repeating task the sign-in keeps going while it waits; stop() ends it. */
public class ForegroundWatcher implements Runnable {

    public volatile boolean stopped;
    public ScheduledFuture<?> future;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void stop(boolean stop) {
        stopped = stop;
        if (stop && future != null) {
            future.cancel(false);
        }
    }

    @Override
    public void run() {
        if (stopped && future != null) {
            future.cancel(false);
        }
    }
}
