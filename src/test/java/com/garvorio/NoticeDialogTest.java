/*
 * Starts DialogActivity, finds its close button by a numeric resource id and checks that clicking
 * it finishes the activity.
 */
package com.garvorio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void showsThePinnedLayoutAndItsButtonCloses() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // If the layout's resource ids shift, this lookup returns null and the next assertion
        // fails.
        View close = activity.findViewById(2131297742);
        assertNotNull(close);
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
