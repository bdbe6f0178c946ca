/*
 * Runs RealNameChecker.init under each of the two switches it reads from the application's
 * meta-data. With verify.dialog it starts the verify screen, whose submit reports a result code
 * through VerifyManager's callback. With verify.query nothing starts at once; a second later the
 * device query runs and fails as its cipher class loads. Each test first resets the static inited
 * flag, which both tests share.
 */
package com.melvodor.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.verifyui.VerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.core.common.account.verify.VerifyManager;

@RunWith(RobolectricTestRunner.class)
public class RealNameCheckTest {

    private static void setConfig(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package info backs the application's meta-data, so keys put here are what
        // the app reads as its config.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    @Test
    public void withTheDialogSwitchTheVerifyScreenOpensAndItsResultReachesTheCheck() {
        setConfig("verify.dialog", "true");
        RealNameChecker.inited = false;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new RealNameChecker().init(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VerifyActivity.class.getName(), started.getComponent().getClassName());

        List<Integer> results = new ArrayList<>();
        // results::add records each result code the verify screen delivers.
        VerifyManager.getInstance().setCallback(results::add);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, started).setup().get();
        EditText idCard = verify.findViewById(com.account.R.id.verify_id_card);
        idCard.setText("110101199003074477");
        verify.findViewById(com.account.R.id.verify_submit).performClick();
        // A single 0 shows that the callback fired exactly once, with the success code.
        assertEquals("[0]", results.toString());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void withTheQuerySwitchTheSecurityCheckStartsTheDeviceQueryWhichStopsAtItsHiddenCharset() {
        setConfig("verify.query", "true");
        RealNameChecker.inited = false;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new RealNameChecker().init(host);
        // With only the query switch on, no screen is started right away.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        // A second later the security check reports to VerifyManager, whose callback builds the query URL:
        // the cipher class that encrypts it can't initialise, its charset name being hidden.
        LinkageError stop = assertThrows(LinkageError.class,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
        // Matching a frame name ties the failure to the query method and not to some unrelated
        // class load.
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(frame ->
                frame.getMethodName().equals("queryDeviceRealNameInfo")));
    }
}
