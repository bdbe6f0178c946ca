/*
 * Holds shared static state for image handling: a thumbnail width taken once from a laid-out view,
 * and two digests that isPlaceholder compares against the SHA-1 of an image URL.
 */
package app.image.loader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import app.config.net.util.loader.EventLogger;
import app.config.net.util.loader.HashUtils;
import app.text.strings.codec.decoder.PrimaryStringDecoder;
import app.text.strings.codec.decoder.SecondaryStringDecoder;

public class ViewSizeHelper {

    /**
     * Stays 320 until a listener registered by waitForLayout fires, and is shared by every caller.
     */
    public static int thumbWidth = 320;

    public static String placeholderHash = "";
    /**
     * Public and mutable, so isPlaceholder compares against whatever values these fields hold at
     * the time of the call.
     */
    public static String fallbackHash = "";

    // Compares the hash of the url against the two known hashes
    public static boolean isPlaceholder(String imageUrl) {
        // Null or empty URLs return false before any hashing.
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        String digest = HashUtils.sha1(imageUrl);
        return placeholderHash.equals(digest) || fallbackHash.equals(digest);
    }

    /**
     * The view must be non-null. The method returns immediately, and thumbWidth changes only after
     * the next layout pass.
     */
    public static void waitForLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so only the first layout's width is captured
                // and later relayouts leave thumbWidth unchanged.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                thumbWidth = view.getWidth();
                EventLogger.logEvent(SecondaryStringDecoder.decode(new byte[]{}, 235),
                        PrimaryStringDecoder.decode(new byte[]{}, 175), thumbWidth);
            }
        });
    }



}
