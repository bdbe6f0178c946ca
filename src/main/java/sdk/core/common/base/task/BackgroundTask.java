package sdk.core.common.base.task;

// A task for TaskExecutor; its work runs in runInBackground on a worker thread.
public abstract class BackgroundTask implements Runnable {
    public abstract void runInBackground();

    @Override
    public void run() {
        runInBackground();
    }
}
