package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.consent.ConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    // The Application's PrefsStore.init has written its values under the hidden (empty) names: the MMKV
    // stand-in keeps them apart from the consent prefs, which bear the same hidden name.
    @Test
    public void consentIsAskedOnTheConsentScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] accepted = {false};
        PrefsManager.openConsentActivity(host, 0, new ConsentListener() {
            @Override
            public void onAccept() {
                accepted[0] = true;
            }

            @Override
            public void onDismiss() {
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), started.getComponent().getClassName());

        assertFalse(accepted[0]);

        // The screen stops at its hidden link colour (Color.parseColor of "").
        try {
            Robolectric.buildActivity(ConsentActivity.class, started).setup();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
