package app.core.support.tracking.activity;

import app.bootstrap.ActivityHolder;
import app.net.signing.NoticeManager;

/** Opens the agreement pages from the current activity, as NoticeManager does for the notice screen. */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void openUserAgreement() {
        NoticeManager.getShared().openUserAgreement(ActivityHolder.getInstance().getActivity(), 0);
    }

    public void openPrivacyPolicy() {
        NoticeManager.getShared().openPrivacyPolicy(ActivityHolder.getInstance().getActivity(), 0);
    }
}
