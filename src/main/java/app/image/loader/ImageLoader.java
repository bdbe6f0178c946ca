/*
 * Loads the first image URL of an ad slot's presenter and records the resulting bitmap's pixel
 * size in the ad data's extras. loadImage gets a presenter for the slot from the AdController
 * singleton and stops with a failure notice if there is none. When URLs exist, the image is
 * fetched through the default image.loader.ImageLoader; its callback stores the bitmap as the
 * presenter's icon, writes width and height into the extras and logs them, or reports the load
 * error to the slot. Without URLs, the size of an icon already on the presenter is written
 * instead, or an error is reported when the ad has no call to action, no media view and a
 * non-matching ad view.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

import ads.mediation.base.core.AdController;
import ads.mediation.base.AdSlot;
import ui.ad.video.widget.AdPresenter;
import app.config.net.util.loader.Logger;
import app.text.strings.codec.decoder.PrimaryStringDecoder;
import app.text.strings.codec.decoder.SecondaryStringDecoder;

public class ImageLoader {

    /**
     * A null slot returns silently, with no failure notice or error report.
     */
    public static void loadImage(final AdSlot adSlot) {
        if (adSlot == null) {
            return;
        }

        final AdPresenter presenter = AdController.getInstance().createPresenter(adSlot);
        if (presenter == null) {
            // No presenter means nothing can be shown, so the slot is told of the failure and no
            // load starts.
            adSlot.notifyFailure(SecondaryStringDecoder.decode(new byte[]{}, 250),
                    SecondaryStringDecoder.decode(new byte[]{}, 224), "", "");
            return;
        }

        if (presenter.getImageUrls() != null && presenter.getImageUrls().size() > 0) {

            // Get Image Url
            String imageUrl = presenter.getImageUrls().get(0);

            // The load is asynchronous: loadImage returns at once, and the icon and extras are
            // filled only when a callback runs. Only index 0 is fetched; other URLs are ignored.
            image.loader.ImageLoader.getDefault().load(AdController.getInstance().getApplication(),
                    imageUrl, new image.loader.ImageLoader.Listener() {

                        @Override
                        public void onSuccess(String imageUrl, Bitmap bitmap) {
                            if (bitmap != null) {
                                // An icon that is already set is never replaced, and in that case
                                // neither its extras nor the log lines are touched by this load.
                                if (presenter.getIcon() == null) {
                                    // Set Icon
                                    presenter.setIcon(bitmap);

                                    // Put Extra
                                    AdSlot data = presenter.getAdData();
                                    // Extras go into the presenter's ad data, while the log
                                    // message reads the placement id and format from the slot
                                    // passed in. For a 300 by 250 bitmap, the values stored are
                                    // "300" and "250".
                                    if (data != null) {
                                        HashMap<String, String> extras = data.getExtra();
                                        if (extras != null) {
                                            String strWidth = String.valueOf(bitmap.getWidth());
                                            extras.put(PrimaryStringDecoder.decode(new byte[]{}, 6), strWidth);
                                            String strHeight = String.valueOf(bitmap.getHeight());
                                            extras.put(PrimaryStringDecoder.decode(new byte[]{}, 5), strHeight);
                                            String message = SecondaryStringDecoder.decode(new byte[]{}, 145) + adSlot.getPlacementId()
                                                    + PrimaryStringDecoder.decode(new byte[]{}, 73) + adSlot.getFormat();
                                            Logger.debugMessage(PrimaryStringDecoder.decode(new byte[]{}, 176), message);
                                            String result = SecondaryStringDecoder.decode(new byte[]{}, 242) + bitmap.getWidth()
                                                    + SecondaryStringDecoder.decode(new byte[]{}, 253) + bitmap.getHeight();
                                            Logger.debugMessage(PrimaryStringDecoder.decode(new byte[]{}, 105), result);
                                        }
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(String url, String message) {
                            // The reported message joins the failing URL and the loader's own
                            // message, so both can be read from a single error.
                            final String errorMessage = SecondaryStringDecoder.decode(new byte[]{}, 180) + url
                                    + PrimaryStringDecoder.decode(new byte[]{}, 223) + message;
                            adSlot.reportError(SecondaryStringDecoder.decode(new byte[]{}, 85), errorMessage, "", "");
                        }

                    });

        } else {
            // Cached
            if (presenter.getIcon() != null) {

                // The cached path reads the size straight from the existing icon, without any
                // network load.
                AdSlot data = presenter.getAdData();
                if (data != null) {
                    HashMap<String, String> extras = data.getExtra();
                    if (extras != null) {
                        String strWidth = String.valueOf(presenter.getIcon().getWidth());
                        extras.put(PrimaryStringDecoder.decode(new byte[]{}, 16), strWidth);
                        String strHeight = String.valueOf(presenter.getIcon().getHeight());
                        extras.put(SecondaryStringDecoder.decode(new byte[]{}, 32), strHeight);
                    }
                }

            } else if (TextUtils.isEmpty(presenter.getCallToAction())
                    && presenter.getMediaView() == null
                    && !TextUtils.equals(presenter.getAdView(), PrimaryStringDecoder.decode(new byte[]{}, 177))) {
                // This error is raised only when all three checks hold. A call to action, a media
                // view or the matching ad view value each suppresses it.
                adSlot.reportError(SecondaryStringDecoder.decode(new byte[]{}, 1),
                        PrimaryStringDecoder.decode(new byte[]{}, 47), "", "");
            }
        }
    }

}
