package app.core.support.tracking.activity;

import app.bootstrap.ActivityHolder;
import app.net.signing.NoticeManager;

/** Opens the agreement pages from the current activity, as NoticeManager does for the notice screen. */
public class AgreementOpener {

    private static final AgreementOpener instance = new AgreementOpener();

    public static AgreementOpener getInstance() {
        return instance;
    }

    public void openUserAgreement() {
        NoticeManager.getShared().openUserAgreement(ActivityHolder.getInstance().getActivity(), 0);
    }

    public void openPrivacyPolicy() {
        NoticeManager.getShared().openPrivacyPolicy(ActivityHolder.getInstance().getActivity(), 0);
    }
}
