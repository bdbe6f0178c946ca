package app.config.xml;

import java.util.concurrent.ScheduledFuture;

/** Runs on a fixed delay until a stop is asked for, then stops itself and calls its listener once. */
public class PollTask implements Runnable {

    public volatile boolean stopRequested;
    public ScheduledFuture<?> future;
    public PollCallback listener;

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setListener(PollCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!stopRequested) {
            return;
        }
        if (future != null) {
            future.cancel(false);
        }
        PollCallback callback = listener;
        listener = null;
        if (callback != null) {
            callback.onCheck();
        }
    }
}
