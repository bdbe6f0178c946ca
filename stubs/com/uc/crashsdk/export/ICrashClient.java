// Stand-in for the UC crash SDK's client interface, called back by CrashApi.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onCrashRestarting(boolean isRestart);
    void onLogGenerated(File logFile, String type);
    File onBeforeUploadLog(File logFile);
    void onClientProcessLogGenerated(String processName, File logFile, String type);
    void onAddCrashStats(String type, int count, int maxCount);
    String onGetCallbackInfo(String type, boolean isAppStartSucc);
}
