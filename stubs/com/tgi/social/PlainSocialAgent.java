// Stand-in for a social app's sign-in agent (type 1): no social app here, so every sign-in answers signed-out.
package com.tgi.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.services.ResultCallback;
import app.services.SdkConfig;

public class PlainSocialAgent implements SocialAgent {
    /** Result code of every call that needs a signed-in user. */
    public static final int NOT_SIGNED_IN = -1;

    private boolean inited;
    private final HashMap<String, String> userInfo = new HashMap<>();

    @Override public void init(Context context, Runnable onReady) { inited = true; onReady.run(); }
    @Override public int getType() { return 1; }

    @Override public void onCreate(Activity activity) { }
    @Override public void onResume(Activity activity) { }
    @Override public void onPause(Activity activity) { }
    @Override public void onStop(Activity activity) { }
    @Override public void onStart(Activity activity) { }
    @Override public void onRestart(Activity activity) { }
    @Override public void onDestroy(Activity activity) { }
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    @Override public void onNewIntent(Activity activity, Intent intent) { }
    @Override public void onSaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onConfigurationChanged(Activity activity, Configuration newConfig) { }

    private static SdkConfig signedOut() { return new SdkConfig(NOT_SIGNED_IN, "", null); }

    @Override public void login(ResultCallback callback) { callback.onResult(signedOut()); }
    @Override public void login(int loginType, ResultCallback callback) { callback.onResult(signedOut()); }
    @Override public void logout() { userInfo.clear(); }
    @Override public void openApplication() { }
    @Override public void updateUserInfo(ResultCallback callback) { callback.onResult(signedOut()); }
    @Override public void updateUserInfo(ResultCallback callback, int sceneType) { callback.onResult(signedOut()); }
    @Override public void setUserInfo(HashMap<String, String> info) { userInfo.putAll(info); }
    @Override public SdkConfig getLoginResult() { return null; }
    @Override public SdkConfig getUserInfo() { return userInfo.isEmpty() ? null : new SdkConfig(0, "", userInfo); }

    @Override public boolean isInited() { return inited; }
    @Override public boolean isLogined() { return false; }
    @Override public boolean isSupport() { return true; }
    @Override public boolean inviteEnable() { return false; }

    @Override public void invite(HashMap<String, String> params, ResultCallback callback) { callback.onResult(signedOut()); }
    @Override public void share(HashMap<String, String> params, ResultCallback callback) { callback.onResult(signedOut()); }
    @Override public void launchMiniProgram(String programId, String path) { }
    @Override public void openWxCustomer(String corpId, String url, ResultCallback callback) { callback.onResult(signedOut()); }
    @Override public void askPeopleForSomething(int requestCode, String[] permissions, String tip1, String tip2, ResultCallback callback) {
        callback.onResult(signedOut());
    }
}
