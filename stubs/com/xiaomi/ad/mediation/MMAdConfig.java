// Stand-in for the ad mediation SDK's request settings (called members only).
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public enum Orientation { ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL }

    public boolean supportDeeplink;
    public int imageWidth, imageHeight, viewWidth, viewHeight, adCount = 1, rewardCount;
    public String rewardName, userId;
    public Orientation videoOrientation = Orientation.ORIENTATION_VERTICAL;
    public ViewGroup bannerContainer;
    public Activity activity;

    public void setBannerContainer(ViewGroup container) { bannerContainer = container; }
    public void setBannerActivity(Activity a) { activity = a; }
    public void setFeedActivity(Activity a) { activity = a; }
    public void setRewardVideoActivity(Activity a) { activity = a; }
    public void setInsertActivity(Activity a) { activity = a; }
}
