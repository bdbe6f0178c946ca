/*
 * Keeps one cached thread pool for the whole process behind a singleton; execute passes each task
 * to that pool, which reuses idle threads or starts new ones.
 */
package ad.sdk.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs tasks on worker threads, off the main thread.
public class BackgroundExecutor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
