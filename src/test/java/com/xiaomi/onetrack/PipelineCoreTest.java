package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.config.DelayedLoadTask;
import com.xiaomi.onetrack.config.StrategyManager;
import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.event.PendingEvent;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipelineCoreTest {
    private OneTrack track;

    @Before
    public void setUp() {
        Logger.debugMode = false;
        track = OneTrack.createInstance(RuntimeEnvironment.getApplication(), new Configuration("app-1", "store"));
    }

    @Test
    public void frontBuildsAValidEventWithDefaultPriority() throws Exception {
        PendingEvent event = track.buildEvent("open", Collections.singletonMap("page", "home"));
        assertTrue(event.isValid());
        assertEquals("open", event.getEventName());
        assertEquals("app-1", event.getCategory());
        assertEquals("app", event.getEventType());
        // the config store cannot open its database (hidden name): the priority keeps its default
        assertEquals(PendingEvent.TYPE_FIRST, event.getPriority());
        // the two data keys are hidden and collide: the event's own parameters are what remains
        assertEquals("home", event.getData().getJSONObject("").getString("page"));
    }

    @Test
    public void uploadIntervalsUseTheDefaultsAndDebugModeSendsAtOnce() {
        assertEquals(1000, UploadConfig.getIntervalMillis(0));
        assertEquals(15000, UploadConfig.getIntervalMillis(1));
        assertEquals(900000, UploadConfig.getIntervalMillis(2));
        assertEquals(60000, UploadConfig.getIntervalMillis(5));
        Logger.debugMode = true;
        assertEquals(0, UploadConfig.getIntervalMillis(1));
    }

    @Test
    public void uploadGateStaysClosedWithoutSecretsAndNetworkState() {
        // the secrets' fetch stops at the hidden AES name; the network service name is hidden
        assertEquals("", RemoteConfig.getInstance().getHosts()[0]);
        assertFalse(UploadConfig.isUploadAllowed());
        assertFalse(NetworkUtils.isNetworkConnected());
        assertEquals(OneTrack.NetType.UNKNOWN, NetworkUtils.getNetworkType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void httpStopsAtTheHiddenRequestMethodBeforeSending() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            String url = server.url("/track").toString();
            assertNull(HttpUtils.postBytes(url, new byte[]{1, 2}));
            assertNull(HttpUtils.getWithParamsSigned(url, Collections.singletonMap("a", "1"), false));
            assertNull(HttpUtils.postFormSigned(url, Collections.singletonMap("a", "1"), true));
            assertEquals(0, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void configStoreGivesDefaultsWhenItsDatabaseCannotOpen() {
        assertEquals(7, ConfigManager.getInstance().getInt("open", "app", "limit", 7));
        assertNull(ConfigManager.getInstance().getEntry("open"));
    }

    @Test
    public void strategyReloadIsDelayedOnceAndTheFlagClearedAfterIt() throws Exception {
        // the JSON keys are hidden (all ""): one host named "5" whose file limit reads 5
        JSONObject config = new JSONObject().put("", new JSONArray().put(new JSONObject().put("", "5")));
        new DelayedLoadTask(config).run();
        assertEquals(Boolean.TRUE, StrategyManager.getFlags().get("5"));
        new DelayedLoadTask(config).run();
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.MINUTES);
        for (int i = 0; i < 50 && StrategyManager.getFlags().containsKey("5"); i++) Thread.sleep(20);
        assertFalse(StrategyManager.getFlags().containsKey("5"));
    }
}
