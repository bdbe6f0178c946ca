/*
 * Builds and fills a native ad view in one of two layouts, chosen by the slot's ad type code.
 * initViews runs first: codes 9, 10 and 11 get a small frame holding the ad's cached view plus a
 * corner icon, and every other code inflates a layout with text, an action button and a media
 * panel. bindAdSlot then sizes the view through updateTextLines. It either hands off to displayAd,
 * or marks the content ready and calls loadAd, which starts a pulsing animation on the action
 * button. The media panel is filled through applyAdLayout, which stores cachedBitmap, and release
 * recycles that bitmap.
 */
package ui.ad.video.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.RatioFrameLayout;

import ads.mediation.base.ActivityHolder;
import ads.mediation.base.AdSlot;
import app.ad.nativeview.AdViewBase;
import app.eventbus.toast.DensityUtils;
import image.loader.ImageLoader;
import app.config.net.util.loader.Logger;
import adsdk.support.text.codec.strings.StringDecoder;
import adsdk.support.text.codec.strings.StringDecoder2;

/**
 * Native Ad View implementation
 * 
 * This class handles the display of native advertisements within the application.
 * It adapts the layout based on the ad type and manages the visual presentation.
 */
public class NativeAdView extends AdViewBase {
    /**
     * Pixel height that updateTextLines gives this view, for example 80 dp for type 1 converted to
     * pixels.
     */
    public int layoutHeight;
    /**
     * Set in both layouts: the corner image in the fallback layout, the inflated icon in the main
     * one. Clicking it calls release in either case.
     */
    public ImageView iconView;
    /**
     * Stays null in the fallback layout, so loadAd returns before animating and
     * setupClickListeners attaches no download listener.
     */
    public TextView actionButton;
    public LinearLayout closeAd;
    public int adType;
    public TextView titleView;
    public TextView descriptionView;
    public RatioFrameLayout mediaView;
    /**
     * Written by setImageViewParams as an RGB_565 copy and by a successful URL load; release
     * recycles it and sets it back to null.
     */
    public Bitmap cachedBitmap;
    public ViewGroup container; // Root of the ad content

    public NativeAdView(Context context, NativeAdData adData) {
        super(context, adData);
        StringDecoder.decode(new byte[]{}, 187);
    }

    /**
     * Static accessors let the anonymous image-load listener check whether the slot is still set;
     * getAdSlot and getAdSlotRef both return the same field.
     */
    public static AdSlot getAdSlot(NativeAdView view) {
        return view.slot;
    }

    /**
     * Returns the bitmap it stores, so callers can chain the result.
     */
    public static Bitmap setCachedBitmap(NativeAdView view, Bitmap bitmap) {
        view.cachedBitmap = bitmap;
        return bitmap;
    }

    public static Bitmap getCachedBitmap(NativeAdView view) {
        return view.cachedBitmap;
    }

    public static AdSlot getAdSlotRef(NativeAdView view) {
        return view.slot;
    }

    @Override
    public void initViews() {
        // Read once here and reused later by updateTextLines and by the action-button choice in
        // initMainLayout.
        adType = slot.getAdTypeCode();

        if (adType == 9 || adType == 10 || adType == 11)
            initFallbackLayout();
        else
            initMainLayout();

        // The whole ad view is registered as a click target, in addition to the views bound later
        // by id.
        clickViews.add(this);

        // Must run after the layout is built, because it reads iconView and actionButton, which
        // the layout step assigns.
        setupClickListeners();
    }

    /**
     * The media container's id is registered as the title id, and bindAdSlot binds that view as
     * the click target for codes 9 to 11.
     */
    public final void initFallbackLayout() {
        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        NativeAdBinder.ViewIds holder = new NativeAdBinder.ViewIds(container);
        holder.setTitleId(R.id.ad_app_icon);
        viewIds = holder;

        // The 18 dp base size gives the corner icon's width and height; half of it, 9 dp, is the
        // margin for the media container.
        int baseSize = DensityUtils.dpToPx(getContext(), 18);
        if (nativeAd.getCachedView() != null) {
            View cachedView = nativeAd.getCachedView();
            try {
                // A View can have only one parent, so the cached view is detached from any earlier
                // parent first; otherwise addView below would throw. Any failure here is printed
                // and layout continues.
                if (cachedView.getParent() != null) {
                    ((ViewGroup) cachedView.getParent()).removeView(cachedView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            FrameLayout mediaContainer = new FrameLayout(getContext());
            mediaContainer.setId(R.id.ad_app_icon);

            // The cached view's container is a 2 dp square, placed 9 dp from the top-left corner.
            int viewSize = DensityUtils.dpToPx(getContext(), 2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewSize, viewSize);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = params.topMargin = baseSize / 2;
            mediaContainer.addView(cachedView);
            container.addView(mediaContainer, params);
        }

        // Added last, so the 18 dp icon is drawn over the cached view at the top-left corner.
        iconView = new ImageView(getContext());
        iconView.setImageResource(R.mipmap.img_tuceng);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(baseSize, baseSize);
        closeParams.gravity = Gravity.LEFT | Gravity.TOP;
        container.addView(iconView, closeParams);
    }

    public final void initMainLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no root, so the layout parameters come from the addView call that follows.
        container = (ViewGroup) inflater.inflate(R.layout.admob_native_media_view, null);
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        titleView = findViewById(R.id.titleView);
        descriptionView = findViewById(R.id.descriptionView);
        iconView = findViewById(R.id.iconView);
        closeAd = findViewById(R.id.ll_close);
        // The media panel has id ad_app_icon, which is also registered as the title id just below.
        mediaView = findViewById(R.id.ad_app_icon);
        View downloadContainer = findViewById(R.id.adDownloadContainer);

        NativeAdBinder.ViewIds viewIds = new NativeAdBinder.ViewIds(container);
        viewIds.setTitleId(R.id.ad_app_icon);
        viewIds.setCallToActionId(R.id.ll_close);
        this.viewIds = viewIds;


        // Default button text; it is replaced by the ad's title when that title is non-empty.
        String buttonText = StringDecoder.decode(new byte[]{}, 96);

        // Set content
        String title = nativeAd.getTitle();
        String description = nativeAd.getDescription();
        String callToAction = nativeAd.getCallToAction();

        if (!TextUtils.isEmpty(title)) {
            buttonText = title;
        }
        // The ad's description goes into titleView and its call-to-action into descriptionView;
        // each view is hidden when its text is empty.
        if (!TextUtils.isEmpty(description)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(description);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(callToAction)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(callToAction);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        // When the description is empty, titleView is shown again with fixed text, overriding the
        // GONE set just above.
        if (TextUtils.isEmpty(description)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(StringDecoder.decode(new byte[]{}, 204));
        }
        // Setup action button
        ViewGroup.LayoutParams params = downloadContainer.getLayoutParams();

        // Type 4 uses the callToAction view stretched to full width; every other type uses
        // downloadButton at its natural width. The chosen id is registered as the icon id.
        if (adType == 4) {
            actionButton = findViewById(R.id.callToAction);
            viewIds.setIconId(R.id.callToAction);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            actionButton = findViewById(R.id.downloadButton);
            viewIds.setIconId(R.id.downloadButton);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(buttonText);
        downloadContainer.setLayoutParams(params);


        // Handle special placement
        String placementId = slot.getPlacementId();
        // For one specific placement, the icon is aligned to the parent's right edge; for this
        // rule any nonzero subject, here the icon's id, means true.
        if (!TextUtils.isEmpty(placementId) && StringDecoder2.decode(new byte[]{}, 241).equals(placementId)) {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, iconView.getId());
        }
    }

    /**
     * Sets the line counts and view height for the ad type and returns whether the normal display
     * path applies. It returns false only for 9, 10 and 11; for example, type 3 gives 120 dp,
     * three description lines and true.
     */
    public boolean updateTextLines() {
        boolean isCompact = true;
        int heightDp;

        switch(adType) {
            case 1:
                heightDp = 80;
                descriptionView.setLines(2);
                break;

            case 2:
                heightDp = 100;
                descriptionView.setLines(2);
                break;

            case 3:
                heightDp = 120;
                descriptionView.setLines(3);
                break;

            case 4:
                heightDp = 150;
                descriptionView.setLines(3);
                break;

            // Types 9 to 11 use the fallback layout, where titleView and descriptionView are null,
            // so these cases touch no text views.
            case 9:
                heightDp = 50;
                isCompact = false;
                break;

            case 10:
                heightDp = 80;
                isCompact = false;
                break;

            case 11:
                heightDp = 100;
                isCompact = false;
                break;

            // Any unlisted code reaches here only from the main layout, so both text views exist;
            // the result is 50 dp with single lines.
            default:
                heightDp = 50;
                // Default to single line
                titleView.setLines(1);
                descriptionView.setLines(1);
                break;
        }

        layoutHeight = DensityUtils.dpToPx(getContext(), heightDp);
        // Replaces any earlier layout parameters with full width and the fixed height computed
        // above.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
        return isCompact;
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.ly_coverimage);
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        mediaView.setRatio(ratio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity= Gravity.CENTER;
        // A mutable RGB_565 copy is kept, so release recycles this copy and not the caller's
        // bitmap.
        cachedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // applyAdLayout adds the cover image and overlay first, so the image view added next sits
        // on top of them.
        applyAdLayout(mediaView, cachedBitmap);
        mediaView.addView(imageView, params);
        int count = mediaView.getChildCount();
        Logger.debug(StringDecoder.decode(new byte[]{}, 226),StringDecoder.decode(new byte[]{}, 196) + count);
        setGGLogo(closeAd);
    }

    @Override
    public void setMediaViewParams(View view) {
        // A fixed 1.6 ratio is used because a supplied view has no bitmap size to derive a ratio
        // from.
        mediaView.setRatio(1.6f);
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mediaParams.rightMargin = DensityUtils.dpToPx(getContext(), 4);
        mediaParams.gravity = Gravity.CENTER;

        // If the marker bitmap is null, applyAdLayout falls back to loading the cover from the
        // image URL.
        Bitmap coverBitmap = nativeAd.getBitmapMarker();
        applyAdLayout(mediaView, coverBitmap);
        mediaView.addView(view, mediaParams);

        Logger.debug(StringDecoder.decode(new byte[]{}, 116),StringDecoder.decode(new byte[]{}, 200));
        setGGLogo(closeAd);
    }

    @Override
    public void loadAd(ActivityHolder holder, String containerName) {
        // The base load runs first; the button animation is only extra styling on top of it.
        super.loadAd(holder, containerName);

        final TextView button = actionButton;
        if (null == button) {
            return;
        }

        AnimatorSet animatorSetGroup = new AnimatorSet();
        // Both animators scale their property from 1 to 0.8 and back, repeating forever and
        // running together. The set's 1000 ms duration applies to each animator's cycle.
        final ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(button, StringDecoder2.decode(new byte[]{}, 112), new float[]{1f, 0.8f, 1f});
        final ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(button, StringDecoder2.decode(new byte[]{}, 245), new float[]{1f, 0.8f, 1f});
        firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSetGroup.setDuration(1000);
        animatorSetGroup.play(firstAnimator).with(secondAnimator);
        // The set is kept in buttonAnimator so code outside this method can reach the running
        // animation.
        this.buttonAnimator = animatorSetGroup;
        animatorSetGroup.start();
    }

    @Override
    public void release() {
        super.release();
        // The null check and the clearing make repeated release calls harmless for the bitmap, for
        // example after repeated taps on the close icon.
        if(null != cachedBitmap && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    @Override
    public void bindAdSlot(ActivityHolder holder) {
        // A view already attached to a parent is not bound again; the case is logged and reported
        // as an event instead.
        if (getParent() != null) {
            Logger.error(StringDecoder.decode(new byte[]{}, 166),StringDecoder2.decode(new byte[]{}, 123) + this);
            slot.reportEvent(StringDecoder2.decode(new byte[]{}, 80), StringDecoder2.decode(new byte[]{}, 44), "", "");
            return;
        }

        // Types 1 to 4 and unlisted codes go through displayAd. Types 9 to 11 mark the content
        // ready, bind the cached-view container as the click target and load directly.
        boolean isCompact = updateTextLines();
        if (isCompact) {
            displayAd(holder);
        } else {
            contentReady = true;
            if (null != viewIds) {
                bindClickView(NativeAdBinder.ViewIds.getTitleId(viewIds));
            }
            loadAd(holder, getContainerName());
        }
    }

    public final void setupClickListeners() {
        // Setup close button click listener
        if (null != iconView) {
            // The icon acts as the close control: a tap releases the ad.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    release();
                }
            });
        }

        // Block clicks on empty areas
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally empty
            }
        });

        // Setup action button click listener
        if (null != actionButton) {
            setDownloadListener(actionButton);
        }
    }

    @Override
    public String getContainerName() {
        return StringDecoder2.decode(new byte[]{}, 80);
    }

    /**
     * Fills a panel from a given bitmap, or loads one from the ad's image URL, or, with no URL,
     * only sets a background color. In the first two cases a stretched img_bg overlay is added
     * above the cover image.
     */
    public final void applyAdLayout(RatioFrameLayout panel, Bitmap bitmap) {
        if (null != bitmap) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 141),StringDecoder2.decode(new byte[]{}, 67));

            bitmap.getWidth();
            bitmap.getHeight();
            ImageView image = createImageView(getContext(), bitmap);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            panel.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView bgImageView = new ImageView(getContext());
            bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bgImageView.setImageResource(R.mipmap.img_bg);
            panel.addView(bgImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                Logger.debug(StringDecoder.decode(new byte[]{}, 237),StringDecoder.decode(new byte[]{}, 18));
                // The cover view starts without an image, so the panel shows the placeholder and
                // overlay until the load finishes.
                final ImageView coverImageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity= Gravity.CENTER;
                panel.addView(coverImageView, params);

                ImageView overlayView = new ImageView(getContext());
                overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
                overlayView.setImageResource(R.mipmap.img_bg);
                panel.addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                loadImage(imageUrl, new ImageLoader.Listener() {
                    @Override
                    public void onSuccess(String source, Bitmap bitmap) {
                        // Both callbacks skip their work when the slot is no longer set, because
                        // the view may have been released while loading.
                        if (getAdSlotRef(NativeAdView.this) == null) {
                            Logger.error(StringDecoder2.decode(new byte[]{}, 223),StringDecoder2.decode(new byte[]{}, 111));
                            return;
                        }
                        if (null == bitmap) {
                            Logger.debugText(StringDecoder.decode(new byte[]{}, 10),StringDecoder.decode(new byte[]{}, 178));
                            // A load that succeeds with a null bitmap leaves the panel with a
                            // solid background color instead.
                            panel.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 90)));
                        } else {
                            Logger.debugText(StringDecoder.decode(new byte[]{}, 49),StringDecoder2.decode(new byte[]{}, 160));
                            // The loaded bitmap becomes cachedBitmap, so release recycles it along
                            // with the view.
                            NativeAdView.setCachedBitmap(NativeAdView.this, bitmap);
                            coverImageView.setImageBitmap(getCachedBitmap(NativeAdView.this));
                        }
                    }

                    @Override
                    public void onError(String source, String reason) {
                        if (NativeAdView.getAdSlot(NativeAdView.this) == null) {
                            Logger.error(StringDecoder.decode(new byte[]{}, 230),StringDecoder.decode(new byte[]{}, 109));
                        } else {
                            Logger.debugText(StringDecoder.decode(new byte[]{}, 189),StringDecoder2.decode(new byte[]{}, 108) + reason);
                            // On a load error, the reason is logged and the panel gets a solid
                            // background color.
                            panel.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 207)));
                        }
                    }
                });
            } else {
                Logger.debug(StringDecoder.decode(new byte[]{}, 218),StringDecoder2.decode(new byte[]{}, 136));
                // Without a URL, no image view or overlay is added; only the background color is
                // set.
                panel.setBackgroundColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 19)));
            }
        }
        // Logged in every branch, but on the URL path this runs before the asynchronous load
        // finishes.
        Logger.debugText(StringDecoder.decode(new byte[]{}, 223),StringDecoder.decode(new byte[]{}, 55));
    }
}
