/*
 * Starts SocialManager through the lifecycle service as the app does, then empties its agent list.
 * It registers agents by class name through the private registerAgent and drives them through
 * SocialBridge's static entry points. Answers to the engine go through native callbacks. With no
 * native library loaded, each one surfaces as an UnsatisfiedLinkError whose message names the
 * missing method, and that message is what the tests check. The manager is a singleton, so its
 * agents and app id are shared across tests.
 */
package com.torletor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tgi.social.PlainSocialAgent;
import com.torletor.bridge.SocialBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.services.LifecycleServiceImpl;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {
    /**
     * getInstance returns the same manager every test, so start() clears its agents before
     * registering again.
     */
    private final SocialManager manager = SocialManager.getInstance();
    private Activity activity;

    @Before
    public void start() throws Exception {
        // As the start does (the Application has set the holder on): the manager starts with the first activity.
        LifecycleServiceImpl service = new LifecycleServiceImpl();
        service.initSdk(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.activityCreated(activity);
        // Clearing first keeps agents from earlier tests out of the size asserted below.
        SocialManager.getAgents(manager).clear();
        Method register = SocialManager.class.getDeclaredMethod("registerAgent", String.class);
        register.setAccessible(true);
        // A class name that is not an agent is skipped, so only PlainSocialAgent ends up
        // registered, as the size of 1 shows.
        register.invoke(manager, "java.lang.String");
        register.invoke(manager, PlainSocialAgent.class.getName());
    }

    @Test
    public void aNamedAgentIsAddedOnceItsInitIsDoneAndServesItsType() {
        // The config's descriptor tag is hidden, so init() itself finds no name; default type stays 1.
        assertEquals(1, SocialManager.getAgents(manager).size());
        assertSame(manager.getAgent(1), manager.getDefaultAgent());
        // Type 1 is served by the registered agent; type 2 has no agent, so it is not supported.
        assertTrue(SocialBridge.isInited2(1));
        assertFalse(SocialBridge.isLogined2(1));
        assertFalse(SocialBridge.isSupportSocialAgent2(2));
    }

    @Test
    public void userInfoComesBackAsAMapAndSignInResultsGoToTheEngine() {
        HashMap<String, String> info = new HashMap<>();
        info.put("nick", "ann");
        SocialBridge.setUserInfo2(1, info);
        assertEquals(info, SocialBridge.getUserInfo2(1));
        // No sign-in has completed, so there is no login result yet; type 3 has no agent, so its
        // user info is null.
        assertNull(SocialBridge.getLoginResult2(1));
        assertNull(SocialBridge.getUserInfo2(3));

        // The sign-in stand-in answers signed out; the engine's callback is native and no engine library is loaded.
        SocialBridge.login4(1);
        // The error is raised while idling the main looper, so login4 posts its engine callback
        // instead of calling it directly.
        UnsatisfiedLinkError e = assertThrows(UnsatisfiedLinkError.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(e.getMessage(), e.getMessage().contains("JQXcbAbcWYL"));
        SocialBridge.updateUserInfo3(1, 2);
        e = assertThrows(UnsatisfiedLinkError.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(e.getMessage(), e.getMessage().contains("RMSOs"));
        // asking for permissions finds the agent by its type and answers with the request code
        e = assertThrows(UnsatisfiedLinkError.class, () -> SocialBridge.askPeopleForSomething2(1, new String[]{"p"}, "t", "m", 77));
        assertTrue(e.getMessage(), e.getMessage().contains("pXPdPCrMBWyIo"));
    }

    @Test
    public void shareReadsTheTypeUnderItsHiddenKey() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        SocialBridge.share2(params);
        // Idling without an error shows that the first share reached no native callback.
        shadowOf(Looper.getMainLooper()).idle();   // the hidden key ("") is not in the engine's map: nothing is shared
        params.put("", "1");
        SocialBridge.share2(params);
        UnsatisfiedLinkError e = assertThrows(UnsatisfiedLinkError.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(e.getMessage(), e.getMessage().contains("nSbjyxyGE"));
        assertFalse(SocialBridge.isInviteEnabled(params));
    }

    @Test
    public void pageFallsBackToTheWebAddressWhenTheAppIsMissing() {
        // No app handles the page, so the intent that is started carries the data address as its
        // URI.
        SocialBridge.launchPage2(3, "page/1", "data/2");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("data/2", started.getData().toString());
    }

    @Test
    public void waitingCallbacksGetTheAppIdOnceSet() {
        List<String> got = new ArrayList<>();
        // A null id makes a newly registered callback wait instead of firing.
        manager.setWxAppid(null);
        manager.registerWxConfigCallback(got::add);
        assertTrue(got.isEmpty());
        manager.setWxAppid("wx1");
        // Setting the id delivers it to the waiting callback, and a callback registered afterwards
        // gets it at once, giving two entries.
        manager.registerWxConfigCallback(got::add);
        assertEquals(List.of("wx1", "wx1"), got);
    }
}
