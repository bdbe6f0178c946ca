/*
 * Checks that TaskExecutor keeps running tasks while SimpleBackgroundExecutor's thread is blocked,
 * so the pipeline's tasks do not queue behind a waiting config lookup.
 */
package com.xiaomi.onetrack.util;

import static org.junit.Assert.assertTrue;

import com.xiaomi.onetrack.retry.SimpleBackgroundExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void pipelineTasksRunWhileTheConfigThreadWaits() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        // ConfigManager blocks the simple executor's thread while it waits for a result.
        SimpleBackgroundExecutor.post(() -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        TaskExecutor.execute(ran::countDown);
        // The task must run within 3 s, before the blocker's 5 s timeout, which it could not do if
        // it queued behind that blocker.
        assertTrue(ran.await(3, TimeUnit.SECONDS));
        // Frees the blocked thread so it does not linger into later tests.
        release.countDown();
    }
}
