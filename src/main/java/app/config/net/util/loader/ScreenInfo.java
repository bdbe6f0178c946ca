package app.config.net.util.loader;

import android.content.Context;

// A screen's width (first) and height (second) in pixels.
public class ScreenInfo extends IntPair {
    public ScreenInfo(int width, int height) {
        super(width, height);
    }

    public static ScreenInfo getScreenSize(Context context) {
        return AdSdkProvider.getScreenSize(context);
    }
}
