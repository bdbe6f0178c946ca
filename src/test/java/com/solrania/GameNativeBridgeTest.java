/*
 * Shows that GameNativeBridge drops responses dispatched while no listener is set. Later responses
 * reach the listener with code, message and data unchanged.
 */
package com.solrania;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameNativeBridgeTest {

    @Test
    public void responseGoesToTheListenerOnceSet() {
        List<String> got = new ArrayList<>();
        // The listener is static, so clearing it first undoes anything an earlier test set.
        GameNativeBridge.setResponseListener(null);
        GameNativeBridge.dispatchResponse(1, "lost", "x");
        GameNativeBridge.setResponseListener((code, message, data) -> got.add(code + ":" + message + ":" + data));
        GameNativeBridge.dispatchResponse(200, "ok", "{\"a\":1}");
        assertEquals(List.of("200:ok:{\"a\":1}"), got);
    }
}
