/*
 * Builds and sizes the view that hosts a native ad on top of AdViewBase. initViews picks the
 * layout from the slot's ad type name: either a white FrameLayout holding a RatioLayout, or an
 * inflated layout whose frame, container, action button and media view are looked up by id. It
 * then wires click targets and adds that layout centered. setImageViewParams and
 * setMediaViewParams place content centered in container, and layoutAd reads sizes from slot
 * config and sets layout params, padding, background and visibility by ad type name, ad type and
 * ad style; all of these use fields initViews assigns, so it must run first.
 */
package ad.nativead.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.widget.RatioLayout;

import app.image.loader.ViewSizeHelper;
import ads.mediation.base.core.AdController;
import ui.ad.video.widget.NativeAdBinder;
import ui.ad.video.widget.NativeAdData;
import app.ad.nativeview.AdViewBase;
import app.bootstrap.ActivityHolder;
import app.config.net.core.settings.NativeAdSettings;
import ad.sdk.core.DensityUtil;
import app.config.net.util.display.ScreenUtil;
import app.config.net.util.loader.IntPair;
import app.config.net.util.loader.Logger;
import app.config.net.util.loader.AdSdkProvider;
import app.secure.strings.codec.decoder.StringDecoder;
import app.secure.strings.codec.decoder.StringDecoder2;

public class AdContainerView extends AdViewBase {

    /**
     * Root child added to this view by initViews; layoutAd resizes it and searches it by id.
     */
    public ViewGroup adLayout;
    /**
     * Receives the ad image or media view; layoutAd widens it and, in portrait, fixes its ratio.
     */
    public RatioLayout container;
    /**
     * Assigned only in the inflated branch of initViews.
     */
    public RelativeLayout adFrame;
    public String logTag = StringDecoder.decode(new byte[]{}, 154);
    /**
     * Copied from the slot in initViews and compared in layoutAd to choose one of three branches;
     * the fallback branch overwrites it.
     */
    public String adTypeName;
    /**
     * Both views are set only in the inflated branch and stay null otherwise, which is why
     * bindClickListeners checks them before attaching listeners.
     */
    public ImageView actionButton;
    public ImageView mediaView;

    /**
     * Fields stay null until initViews runs.
     */
    public AdContainerView(@NonNull Context context, NativeAdData nativeAdView) {
        super(context, nativeAdView);
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // FIT_CENTER scales the bitmap to fit without cropping while keeping its aspect ratio.
        // Each call adds another ImageView, and nothing here removes earlier ones.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        container.addView(imageView, params);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        // The parameter shadows the mediaView field, so the given view is added to container and
        // the field is left unchanged.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        container.addView(mediaView, params);

        ViewSizeHelper.waitForLayout(mediaView);
    }

    @Override
    public boolean layoutAd() {
        // getFirst is used as the screen width and getSecond as the height throughout this method.
        IntPair screenSize = AdSdkProvider.getScreenSize(AdController.getInstance().getApplication());
        // These four parses run before the try, so a missing or non-numeric config value throws
        // NumberFormatException out of layoutAd instead of returning false.
        int width = Integer.parseInt(slot.getConfig(StringDecoder.decode(new byte[]{}, 46)));
        int height = Integer.parseInt(slot.getConfig(StringDecoder2.decode(new byte[]{}, 249)));
        int padding = Integer.parseInt(slot.getConfig(StringDecoder2.decode(new byte[]{}, 24)));
        int topMarginSmall = Integer.parseInt(slot.getConfig(StringDecoder2.decode(new byte[]{}, 190)));

        FrameLayout.LayoutParams layoutParams;
        // These are only starting params; the branches below change or replace them.
        if (slot.getAdStyle().equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 194)) ||
                slot.getAdStyle().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 44))) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        Logger.debugMessage(logTag, StringDecoder2.decode(new byte[]{}, 128) + slot.getAdId());
        try {
            String adType = "";
            // An absent type leaves adType empty, so every type comparison below fails and those
            // adjustments are skipped.
            if (!TextUtils.isEmpty(slot.getAdType())) {
                adType = slot.getAdType().toLowerCase();
            }
            if (adTypeName.equals(StringDecoder.decode(new byte[]{}, 36))) {
                int framePadding = DensityUtil.dp(getContext(), 10);
                Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 213) + slot.getAdStyle());
                // Any style other than the two listed gets a background color and fills the
                // parent's height; those two wrap their height and are centered.
                if (!slot.getAdStyle().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 16)) && !slot.getAdStyle().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 230))) {
                    setBackgroundColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 160)));
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }
                if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 65))) {
                    ViewGroup.LayoutParams frameParams = adFrame.getLayoutParams();
                    // Makes the frame a square whose side is the screen width.
                    frameParams.width = frameParams.height = screenSize.getFirst();
                    adFrame.setLayoutParams(frameParams);
                }
                String title = slot.getTitle();
                int orientation = ActivityHolder.getInstance().getActivity().getResources().getConfiguration().orientation;
                // A null title or missing activity throws here, and the catch turns that into a
                // false result. Example: width 1920 gives a 1440 by 1080 frame.
                if (TextUtils.equals(adType, StringDecoder2.decode(new byte[]{}, 197)) && title.contains(StringDecoder.decode(new byte[]{}, 151)) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup.LayoutParams frameParams = adFrame.getLayoutParams();
                    frameParams.width = screenSize.getFirst() * 3 / 4;
                    frameParams.height = frameParams.width * 3 / 4;
                    adFrame.setLayoutParams(frameParams);
                }
                if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 146)) || TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 84)) || TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 121))) {
                    adFrame.setPadding(framePadding, framePadding, framePadding, framePadding);
                    adFrame.setBackgroundResource(2131231215);
                    // Style 0 shows the media view; any other value shows the icon and action
                    // button instead.
                    if (NativeAdSettings.getInstance().getAdStyle() == 0) {
                        mediaView.setVisibility(VISIBLE);
                    } else {
                        View icon = adLayout.findViewById(2131296665);
                        icon.setVisibility(VISIBLE);
                        actionButton.setVisibility(VISIBLE);
                    }
                }
            } else if (adTypeName.equals(StringDecoder2.decode(new byte[]{}, 208))) {
                // 使用 MATCH_PARENT 使广告宽度充满屏幕
                // 使用 WRAP_CONTENT 使广告高度根据内容自适应
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Creating new params here discards the style-based choice above, so this branch
                // always ends with full width, wrapped height, centered.
                layoutParams.gravity = Gravity.CENTER;
            } else {
                // Later calls will compare against this new value rather than the slot's type
                // name.
                adTypeName = StringDecoder2.decode(new byte[]{}, 198);
                // A top margin past the screen height gets an error logged and applies no params.
                if (topMarginSmall > screenSize.getSecond()) {
                    slot.logError(StringDecoder.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 199), "", "");
                    return false;
                } else if (topMarginSmall + height > screenSize.getSecond()) {
                    width = screenSize.getSecond() - topMarginSmall;
                    padding = (screenSize.getFirst() - width) / 2;
                }

                // For this type a width under 240dp turns both sides into a 240dp square.
                if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 130)) &&
                        width < DensityUtil.dp(ActivityHolder.getInstance().getAppContext(), 240)) {
                    width = height = DensityUtil.dp(ActivityHolder.getInstance().getAppContext(), 240);
                }

                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.topMargin = topMarginSmall;
                // The left margin centres the box horizontally when padding came from the shrink
                // above.
                layoutParams.leftMargin = padding;

                // 特殊样式处理
                if (TextUtils.equals(adType, StringDecoder2.decode(new byte[]{}, 184))) {
                    // adLayout was added with FrameLayout.LayoutParams in initViews, so the cast
                    // holds. The cast to int truncates: width 720 gives 648.
                    FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
                    adLayoutParams.height = (int) (0.9 * width);
                    adLayout.setLayoutParams(adLayoutParams);
                    layoutParams.height = adLayoutParams.height;
                }

                // 设置扩展数据
                slot.setExtraData(StringDecoder.decode(new byte[]{}, 159), width + "");
                // Values are stored after the adjustments above, but height is the local value,
                // not the 0.9 times width height set for the special type.
                slot.setExtraData(StringDecoder.decode(new byte[]{}, 16), height + "");
                slot.setExtraData(StringDecoder2.decode(new byte[]{}, 42), padding + "");
                slot.setExtraData(StringDecoder.decode(new byte[]{}, 142), topMarginSmall + "");

                if (TextUtils.equals(adType, StringDecoder2.decode(new byte[]{}, 221)) ||
                        TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 219))) {
                    // These two types get a thinner 5dp frame and always show the media view.
                    int framePadding = DensityUtil.dp(getContext(), 5);
                    adFrame.setPadding(framePadding, framePadding, framePadding, framePadding);
                    adFrame.setBackgroundResource(2131231215);
                    mediaView.setVisibility(VISIBLE);
                }

                ViewGroup.LayoutParams params = container.getLayoutParams();
                // Width fills the parent in both orientations; only portrait fixes the ratio at 1
                // and sets orientation 0.
                if (!ScreenUtil.isLandscape(ActivityHolder.getInstance().getActivity())) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    container.setRatio(1/1.0f);
                    container.setScreenOrientation(0);
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                container.setLayoutParams(params);
            }
            // Reached by all three branches; a false return never applies params.
            setLayoutParams(layoutParams);
            return true;
        } catch (Exception e) {
            slot.logError(StringDecoder2.decode(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 232), "", "");
            Logger.error(logTag, StringDecoder2.decode(new byte[]{}, 153) + slot.getAdId() + StringDecoder2.decode(new byte[]{}, 105), e);
            return false;
        }
    }

    @Override
    public void initViews() {
        // adTypeName is set before anything else, and layoutAd depends on that.
        FrameLayout.LayoutParams adParams;
        adTypeName = slot.getAdTypeName();
        if (TextUtils.equals(adTypeName, StringDecoder.decode(new byte[]{}, 47))) {
            adLayout = new FrameLayout(getContext());
            adLayout.setBackgroundColor(Color.WHITE);
            container = new RatioLayout(getContext());
            adLayout.addView(container);
            adParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        } else {
            // Inflating with a null root drops the XML root's own layout params, so adParams below
            // decide how adLayout sits in this view.
            adLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(2131493120, null);
            adFrame = adLayout.findViewById(2131296529);
            container = adLayout.findViewById(2131296608);
            actionButton = adLayout.findViewById(2131296427);
            mediaView = adLayout.findViewById(2131296428);
            adParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        NativeAdBinder.ViewIds viewIds = new NativeAdBinder.ViewIds(adLayout);
        // The title id is the same id used above to find container.
        viewIds.setTitleId(2131296608);
        this.viewIds = viewIds;

        // Listeners are attached before this view's click targets are registered and before
        // adLayout is added.
        bindClickListeners();
        clickViews.add(adFrame);
        clickViews.add(container);
        adParams.gravity = Gravity.CENTER;
        addView(adLayout, adParams);
    }

    public final void bindClickListeners() {

        if (actionButton != null) {
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdContainerView.this.handleAdClick();
                }
            });
        }


        if (mediaView != null) {
            mediaView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdContainerView.this.handleAdClick();
                }
            });
        }

        // 拦截容器自身的点击，不做处理
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public String getContainerName() {
        return slot.getAdTypeName();
    }

    @Override
    public void onClick() {
    }
}
