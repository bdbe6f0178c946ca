// Stand-in for androidx.fragment FragmentActivity (an AAR-only library): callers use only Activity's members.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
