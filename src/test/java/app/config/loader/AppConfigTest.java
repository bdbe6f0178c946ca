/*
 * Checks that the app config is parsed from JSON into groups, sections and entries, that it yields
 * null when nothing can be read, and that the callback dispatcher turns tagged results into
 * success or failure calls on its registered listeners.
 */
package app.config.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.config.base.sdk.api.callback.listener.ResultListener;
import app.config.xml.parsing.CallbackDispatcher;
import app.data.model.item.Tag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The config's asset name, file name and JSON keys are hidden strings ("" with the stand-in decoders).
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void configJsonIsParsedUnderTheCollidingKeys() {
        // One array with one inner element gives one group, one section and one entry; for this
        // input the section's sortOrder is 100 and enabled is false.
        AppConfig config = AppConfig.parse("{\"\":[{\"\":[]}]}");
        assertEquals(1, config.groups.size());
        assertEquals(1, config.sections.size());
        assertEquals(1, config.entries.size());
        assertEquals(100, config.sections.get(0).sortOrder);
        assertFalse(config.enabled);
        // JSON without the expected key parses to null rather than to an empty config.
        assertNull(AppConfig.parse("{\"other\":1}"));
        // neither the asset nor the files/ XML can be named: nothing loads
        assertNull(AppConfig.load(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dispatcherHandsResultsToListeners() {
        List<String> seen = new ArrayList<>();
        // The listener goes into the dispatcher's shared list and is not removed after the test.
        CallbackDispatcher.getInstance().listeners.add(new ResultListener() {
            public void onSuccess() { seen.add("ok"); }
            public void onFailure(int code, String message) { seen.add(code + message); }
        });
        CallbackDispatcher.getInstance().notifyResult(new Tag(2, "a"));
        CallbackDispatcher.getInstance().notifyResult(new Tag(1, "no"));
        // Tag(2, "a") gives onSuccess; Tag(1, "no") gives onFailure with code -1 and its text,
        // logged as "-1no", so the code does not come from the tag's number.
        assertEquals(List.of("ok", "-1no"), seen);
    }
}
