// Stand-in for the Umeng crash SDK's user callback: extra text to attach to a crash log.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
