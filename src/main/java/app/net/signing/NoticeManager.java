package app.net.signing;

import android.app.Activity;
import android.text.TextUtils;

import app.config.loader.AgreementConfig;

/** Opens the notice pages (privacy policy, user agreement, the children's page) that the config names per company. */
public class NoticeManager {

    private static final NoticeManager shared = new NoticeManager();

    public static NoticeManager getShared() {
        return shared;
    }

    /** The privacy policy. */
    public void openPrivacyPolicy(Activity activity, int companyIndex) {
        open(activity, AgreementConfig.getInstance().getValue("notice.privacy." + companyIndex));
    }

    /** The user agreement. */
    public void openUserAgreement(Activity activity, int companyIndex) {
        open(activity, AgreementConfig.getInstance().getValue("notice.agreement." + companyIndex));
    }

    /** The children's page, the config's agreement url. */
    public void openChildrenPage(Activity activity, int companyIndex) {
        open(activity, AgreementConfig.getInstance().getUrl());
    }

    /** The agreement's status code from the config; -1 when it gives none. */
    public int getStatusCode() {
        return AgreementConfig.getInstance().getInt("notice.status", -1);
    }

    private void open(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            AgreementConfig.getInstance().openUrl(activity, url);
        }
    }
}
