/*
 * Runs the tracking pipeline's front, config, network, crypto and OAID pieces under Robolectric
 * against a fresh OneTrack instance, and checks where each one stops or falls back. Static state
 * is shared across tests: Logger.debugMode is reset in setUp because some tests turn it on, and
 * the config, strategy and OAID singletons outlive each test. Network calls go to a MockWebServer
 * whose request count shows whether anything was actually sent. Background work is driven either
 * by idling the shadowed main looper or by running it on a separate thread.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.config.DelayedLoadTask;
import com.xiaomi.onetrack.config.StrategyManager;
import com.xiaomi.onetrack.config.UploadConfig;
import com.xiaomi.onetrack.crypto.AesUtil;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.crypto.KeyStoreCipher;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.event.PendingEvent;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.oaid.OaidManager;
import com.xiaomi.onetrack.util.oaid.aidl.IIdentifierService;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidSupportInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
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
        // bind callbacks come at once, not on the paused main looper that these tests leave idle while
        // the pipeline's background work looks up the OAID
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        // Some tests switch debug mode on and the flag is static, so each test starts with it off.
        Logger.debugMode = false;
        // A new instance per test, with category app-1, which the built events carry.
        track = OneTrack.createInstance(RuntimeEnvironment.getApplication(), new Configuration("app-1", "store"));
    }

    @Test
    public void frontBuildsAValidEventWithDefaultPriority() throws Exception {
        PendingEvent event = track.buildEvent("open", Collections.singletonMap("page", "home"));
        assertTrue(event.isValid());
        // The event's name comes from the call and its category from the configuration, and its
        // type defaults to app.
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
        // Priority 0 waits 1 s, 1 waits 15 s, 2 waits 15 minutes, and an unlisted value such as 5
        // gets the 60 s fallback.
        assertEquals(1000, UploadConfig.getIntervalMillis(0));
        assertEquals(15000, UploadConfig.getIntervalMillis(1));
        assertEquals(900000, UploadConfig.getIntervalMillis(2));
        assertEquals(60000, UploadConfig.getIntervalMillis(5));
        Logger.debugMode = true;
        // Debug mode overrides that table: priority 1 goes out with no delay.
        assertEquals(0, UploadConfig.getIntervalMillis(1));
    }

    @Test
    public void uploadGateStaysClosedWithoutSecretsAndNetworkState() {
        // the secrets' fetch stops at the hidden AES name; the network service name is hidden
        assertEquals("", RemoteConfig.getInstance().getSecrets()[0]);
        // Without secrets or a connection the upload gate reports closed, and the network type
        // comes back as UNKNOWN.
        assertFalse(UploadConfig.isUploadAllowed());
        assertFalse(NetworkUtils.isNetworkConnected());
        assertEquals(OneTrack.NetType.UNKNOWN, NetworkUtils.getNetworkType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void httpStopsAtTheHiddenRequestMethodBeforeSending() throws Exception {
        // The server only counts requests here; none of the three calls below reaches it.
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            String url = server.url("/track").toString();
            // Each helper reports its failure as null rather than throwing.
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
        // The supplied default 7 comes back when no stored value can be read, and an entry lookup
        // gives null.
        assertEquals(7, ConfigManager.getInstance().getInt("open", "app", "limit", 7));
        assertNull(ConfigManager.getInstance().getEntry("open"));
    }

    @Test
    public void strategyReloadIsDelayedOnceAndTheFlagClearedAfterIt() throws Exception {
        // the JSON keys are hidden (all ""): one host named "5" whose file limit reads 5
        JSONObject config = new JSONObject().put("", new JSONArray().put(new JSONObject().put("", "5")));
        // The first run sets the flag for host 5 to TRUE.
        new DelayedLoadTask(config).run();
        assertEquals(Boolean.TRUE, StrategyManager.getFlags().get("5"));
        // The second run finds that flag already set.
        new DelayedLoadTask(config).run();
        // Advancing the main looper 31 minutes lets the delayed reload fire; the clearing may
        // finish on another thread, so the flag is polled for up to 50 × 20 ms = 1 s before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.MINUTES);
        for (int i = 0; i < 50 && StrategyManager.getFlags().containsKey("5"); i++) Thread.sleep(20);
        assertFalse(StrategyManager.getFlags().containsKey("5"));
    }

    @Test
    public void oaidProxiesRoundTripThroughTheServiceStub() {
        // A local stub whose getters return fixed, distinct values, so each proxied call can be
        // matched to its source.
        IIdentifierService.IdentifierStub service = new IIdentifierService.IdentifierStub() {
            public String getAaid(String app) { return "a:" + app; }
            public String getOaid() { return "oaid-1"; }
            public String getUdid(String app) { return "u:" + app; }
            public String getVaid() { return "v"; }
            public boolean isSupported() { return true; }
            public IBinder asBinder() { return this; }
        };
        // the descriptors are hidden but equal on both ends, so the service accepts the proxy's calls
        IIdentifierService proxy = IIdentifierService.IdentifierStub.asInterface(service);
        // Each result must equal the stub's own answer, with the app argument carried across.
        assertEquals("oaid-1", proxy.getOaid());
        assertEquals("u:game", proxy.getUdid("game"));
        assertEquals("a:game", proxy.getAaid("game"));
        assertTrue(proxy.isSupported());
        // the support service: call 1 gives the id, call 2 the support check (0: supported)
        IOaidSupportInterface support = new IOaidSupportInterface.SupportProxy(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                if (code == 1) reply.writeString("oaid-2"); else reply.writeInt(code == 2 ? 0 : 1);
                return true;
            }
        });
        // A reply of 0 to call 2 maps to true.
        assertTrue(support.isSupported());
        assertEquals("oaid-2", support.getOaid());
    }

    @Test
    public void cryptoStopsAtItsHiddenAlgorithmNamesWhileHexWorks() {
        // The boolean picks lower case when true and upper case when false; each byte gives two
        // digits, so 0x0f keeps its leading zero.
        assertEquals("ab0f", HashUtils.toHex(new byte[]{(byte) 0xab, 0x0f}, true));
        assertEquals("AB0F", HashUtils.toHex(new byte[]{(byte) 0xab, 0x0f}, false));
        assertThrows(RuntimeException.class, () -> HashUtils.digestHex("x"));
        // The AES helpers report failure as null, while the digest, random-key and key-store calls
        // throw.
        assertNull(AesUtil.encrypt("x".getBytes(), new byte[16]));
        assertNull(AesUtil.decryptFromBase64("AAAA", "k"));
        assertNull(AesUtil.decryptHex("00", "k"));
        assertNull(AesUtil.encryptToBase64("x", "k"));
        assertThrows(NullPointerException.class, AesUtil::generateRandomKey);
        assertThrows(Exception.class, () -> KeyStoreCipher.encrypt(RuntimeEnvironment.getApplication(), "x"));
    }

    @Test
    public void oaidIsRefusedOnTheMainThreadAndLoudlyInDebugMode() {
        // Outside debug mode a main-thread request returns an empty id; in debug mode the same
        // call throws IllegalStateException.
        assertEquals("", OaidManager.getInstance().getOaid(RuntimeEnvironment.getApplication()));
        Logger.debugMode = true;
        assertThrows(IllegalStateException.class, () -> OaidManager.getInstance().getOaid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void oaidOffTheMainThreadAsksTheVendorServicesAndFindsNoId() throws Exception {
        List<Intent> binds = new ArrayList<>();
        // The wrapper records every bind intent before passing it on, so the test can count the
        // services that were tried.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean bindService(Intent service, ServiceConnection connection, int flags) {
                binds.add(service);
                return super.bindService(service, connection, flags);
            }
        };
        // Runs on a worker thread, since the main thread is refused.
        FutureTask<String> oaid = new FutureTask<>(() -> new OaidManager().getOaid(context));
        new Thread(oaid).start();
        // the services' names are hidden, so none is found: each bind connects without a binder
        assertEquals("", oaid.get(10, TimeUnit.SECONDS));
        // Three bind attempts were made, and none yielded an id.
        assertEquals(3, binds.size());
    }
}
