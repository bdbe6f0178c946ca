package app.config.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.bootstrap.ActivityHolder;
import app.config.net.util.loader.ConfigReader;

// The agreement and age-rating config (orientation, age flag, pages, page urls), read from the app's config
// (ConfigReader: the manifest's meta-data). NoticeDefaultConfig names it too.
public class AgreementConfig {
    private static final AgreementConfig instance = new AgreementConfig();

    public static AgreementConfig getInstance() {
        return instance;
    }

    public static AgreementConfig getConfig() {
        return instance;
    }

    // Lets the config be read before the Application has handed itself to the activity holder.
    public void init(Context context) {
        if (ActivityHolder.getInstance().getApplication() == null) {
            ActivityHolder.getInstance().init((Application) context.getApplicationContext());
        }
    }

    public String getValue(String key) {
        return ConfigReader.getInstance().getText(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getValue(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getOrientation() {
        return getInt("agreement.orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    // The age rating: 0 none, 1..n the rating page to show.
    public int getFlag() {
        return getInt("agreement.flag", 0);
    }

    public String[] getPages() {
        String pages = getValue("agreement.pages");
        return TextUtils.isEmpty(pages) ? new String[0] : pages.split(",");
    }

    public String getUrl() {
        return getValue("agreement.url");
    }

    public String getUrlFor(Context context, int flag) {
        return getValue("agreement.url." + flag);
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // The part of the class name of the activity whose intents carry deeplink parameters.
    public String getActivityMarker() {
        return getValue("agreement.activity");
    }

    public void applyTo(Activity activity) {
        activity.setRequestedOrientation(getOrientation());
    }

    public void show(Activity activity) {
        applyTo(activity);
    }
}
