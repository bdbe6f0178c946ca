// Stand-in: the social plug-in SDK's agent contract that com.torletor.agent.SocialManager loads; members as SocialManager calls them.
package com.tgi.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.services.ResultCallback;
import app.services.SdkConfig;

public interface SocialAgent {
    void init(Context context, Runnable onReady);

    int getType();

    void onCreate(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onDestroy(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onNewIntent(Activity activity, Intent intent);
    void onSaveInstanceState(Activity activity, Bundle outState);
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void login(ResultCallback callback);
    void login(int loginType, ResultCallback callback);
    void logout();
    void openApplication();
    void updateUserInfo(ResultCallback callback);
    void updateUserInfo(ResultCallback callback, int sceneType);
    void setUserInfo(HashMap<String, String> userInfo);
    SdkConfig getLoginResult();
    SdkConfig getUserInfo();

    boolean isInited();
    boolean isLogined();
    boolean isSupport();
    boolean inviteEnable();

    void invite(HashMap<String, String> params, ResultCallback callback);
    void share(HashMap<String, String> params, ResultCallback callback);
    void launchMiniProgram(String programId, String path);
    void openWxCustomer(String corpId, String url, ResultCallback callback);
    void askPeopleForSomething(int requestCode, String[] permissions, String tip1, String tip2, ResultCallback callback);
}
