/*
 * Checks that ToastUtil.showToast shows the given text as a short toast, read back through
 * Robolectric's ShadowToast.
 */
package app.eventbus.toast;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    @Test
    public void showsAShortToast() {
        ToastUtil.showToast(RuntimeEnvironment.getApplication(), "saved");
        // ShadowToast keeps the latest toast shown, so its text and duration can be read without a
        // window.
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
