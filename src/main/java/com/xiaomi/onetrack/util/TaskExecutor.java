package com.xiaomi.onetrack.util;

import com.xiaomi.onetrack.retry.BackgroundExecutor;

// The pipeline's task thread: BackgroundExecutor's, not the one ConfigManager waits on (SimpleBackgroundExecutor).
public class TaskExecutor {
    public static void execute(Runnable task) {
        BackgroundExecutor.post(task);
    }
}
