/*
 * Renders a native ad as a free-form overlay whose geometry comes from JSON stored in the ad slot.
 * The constructor wraps the slot in a NativeAdData for the base class. initViews builds a
 * FrameLayout holding an image or media frame, a plain action View and a TextView, then layoutAd
 * reads the JSON to size and place them. layoutAd computes the union of the button, text and frame
 * rectangles, gives this view that box as its size and margins, and offsets each child from the
 * box's top-left corner. It dereferences fields that initViews creates, so initViews must run
 * first.
 */
package ad.sdk.nativead.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.core.internal.text.codec.StringDecoder;
import ad.core.internal.text.codec.StringDecoder2;
import app.config.net.util.loader.Logger;
import ads.mediation.base.AdSlot;
import ui.ad.video.widget.NativeAdBinder;
import app.ad.nativeview.AdViewBase;
import ui.ad.video.widget.NativeAdData;

public class NativeAdView extends AdViewBase {
    /**
     * Plain View with a transparent background; its rectangle and optional color come from the
     * first JSON array element in layoutAd.
     */
    public View actionButton;
    /**
     * Receives the ad bitmap or media view, stretched to fill it, and the logo row at its
     * bottom-right corner.
     */
    public FrameLayout framesView;
    public LinearLayout logoLayout;
    /**
     * A TextView placed by the optional second JSON element; when that element is absent it takes
     * the button's rectangle.
     */
    public TextView mediaView;
    /**
     * Must stay a FrameLayout, because layoutAd gives its children FrameLayout.LayoutParams with
     * margins.
     */
    public FrameLayout rootLayout;

    public NativeAdView(@NonNull Context context, AdSlot cache) {
        // The slot is both wrapped for the base class and logged; layoutAd later reads its JSON
        // through the inherited slot field.
        super(context, new NativeAdData(context, cache));
        Logger.debugText(StringDecoder2.decode(new byte[]{}, 106), StringDecoder2.decode(new byte[]{}, 238) + cache);
    }

    @Override
    public void setImageViewParams(Bitmap data) {
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER with MATCH_PARENT keeps the bitmap's aspect ratio inside whatever size
        // layoutAd gives framesView.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.icon);
        imageView.setImageBitmap(data);
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageLp.gravity = Gravity.CENTER;
        this.framesView.addView(imageView, imageLp);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams mediaLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mediaLp.gravity = Gravity.CENTER;
        this.framesView.addView(mediaView, mediaLp);
    }

    // Positions the views inside a bounding box built from the JSON layout description.
    @Override
    public boolean layoutAd() {
        // Only a JSONException returns false, and it does so before the logo or click views are
        // set up; every other path reaches them and returns true.
        try {
            String adJson = this.slot.getString(StringDecoder2.decode(new byte[]{}, 107));
            JSONObject jsonObj = new JSONObject(adJson);
            Logger.debugText(StringDecoder2.decode(new byte[]{}, 47), StringDecoder.decode(new byte[]{}, 115) + adJson);
            JSONObject layoutData = jsonObj.optJSONObject(StringDecoder.decode(new byte[]{}, 168));
            JSONArray dataArray = jsonObj.optJSONArray(StringDecoder2.decode(new byte[]{}, 241));
            // Without the layout object or at least one element, no view is repositioned, yet the
            // logo and click targets are still added and true is returned.
            if (dataArray != null && dataArray.length() > 0 && layoutData != null) {
                JSONObject dataObject = dataArray.optJSONObject(0);
                JSONObject mediaObject = null;
                if (dataArray.length() > 1) {
                    mediaObject = dataArray.optJSONObject(1);
                    if (mediaObject != null) {
                        String mediaColor = mediaObject.optString(StringDecoder2.decode(new byte[]{}, 218));
                        // The color is parsed only when the string is non-empty and contains the
                        // decoded marker.
                        if (!TextUtils.isEmpty(mediaColor) && mediaColor.contains(StringDecoder.decode(new byte[]{}, 14))) {
                            this.mediaView.setBackgroundColor(Color.parseColor(mediaColor));
                        }
                    }
                }
                String buttonColor = dataObject.optString(StringDecoder2.decode(new byte[]{}, 6));
                if (!TextUtils.isEmpty(buttonColor) && buttonColor.contains(StringDecoder2.decode(new byte[]{}, 236))) {
                    this.actionButton.setBackgroundColor(Color.parseColor(buttonColor));
                }
                // optInt yields 0 for a missing or non-numeric key, so an absent coordinate or
                // size counts as 0.
                int buttonX = dataObject.optInt(StringDecoder2.decode(new byte[]{}, 11));
                int buttonY = dataObject.optInt(StringDecoder2.decode(new byte[]{}, 165));
                int buttonWidth = dataObject.optInt(StringDecoder2.decode(new byte[]{}, 107));
                int buttonHeight = dataObject.optInt(StringDecoder.decode(new byte[]{}, 79));
                int buttonRight = buttonX + buttonWidth;
                int buttonBottom = buttonY + buttonHeight;
                // Defaulting the text rectangle to the button's keeps a missing second element
                // from changing the bounding box and places mediaView exactly over the button.
                int mediaX = buttonX;
                int mediaY = buttonY;
                int mediaWidth = buttonWidth;
                int mediaHeight = buttonHeight;
                int mediaRight = buttonRight;
                int mediaBottom = buttonBottom;
                if (mediaObject != null) {
                    mediaX = mediaObject.optInt(StringDecoder2.decode(new byte[]{}, 170));
                    mediaY = mediaObject.optInt(StringDecoder.decode(new byte[]{}, 145));
                    mediaWidth = mediaObject.optInt(StringDecoder2.decode(new byte[]{}, 228));
                    mediaHeight = mediaObject.optInt(StringDecoder2.decode(new byte[]{}, 188));
                    mediaRight = mediaX + mediaWidth;
                    mediaBottom = mediaY + mediaHeight;
                }
                int framesX = layoutData.optInt(StringDecoder.decode(new byte[]{}, 36));
                int framesY = layoutData.optInt(StringDecoder2.decode(new byte[]{}, 140));
                int framesWidth = layoutData.optInt(StringDecoder.decode(new byte[]{}, 101));
                int framesHeight = layoutData.optInt(StringDecoder.decode(new byte[]{}, 6));
                // Box edges are the minimum of the three lefts and tops and the maximum of the
                // three rights and bottoms. Example: button 10,20 size 100x40, text 0,70 size
                // 200x30, frame 5,0 size 150x60 give left 0, top 0, right 200, bottom 100.
                int left = mediaX;
                if (buttonX < mediaX) {
                    left = buttonX;
                }
                if (framesX < left) {
                    left = framesX;
                }
                int top = mediaY;
                if (buttonY < mediaY) {
                    top = buttonY;
                }
                if (framesY < top) {
                    top = framesY;
                }
                int right = mediaRight;
                if (buttonRight > mediaRight) {
                    right = buttonRight;
                }
                int framesRight = framesX + framesWidth;
                if (framesRight > right) {
                    right = framesRight;
                }
                int bottom = mediaBottom;
                if (buttonBottom > mediaBottom) {
                    bottom = buttonBottom;
                }
                int framesBottom = framesY + framesHeight;
                if (framesBottom > bottom) {
                    bottom = framesBottom;
                }
                int totalWidth = right - left;
                int totalHeight = bottom - top;
                // This view, not rootLayout, gets the box size and sits at top and left in its
                // parent. Subtracting top and left from each child keeps its absolute position, so
                // the button above gets margins 10 and 20.
                FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(totalWidth, totalHeight);
                rootLp.topMargin = top;
                rootLp.leftMargin = left;
                setLayoutParams(rootLp);
                FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                buttonLp.topMargin = buttonY - top;
                buttonLp.leftMargin = buttonX - left;
                this.actionButton.setLayoutParams(buttonLp);
                FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(mediaWidth, mediaHeight);
                textLp.topMargin = mediaY - top;
                textLp.leftMargin = mediaX - left;
                this.mediaView.setLayoutParams(textLp);
                FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(framesWidth, framesHeight);
                frameLp.topMargin = framesY - top;
                frameLp.leftMargin = framesX - left;
                this.framesView.setLayoutParams(frameLp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The logo row wraps its content at framesView's bottom-right corner and is then passed to
        // setGGLogo.
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.framesView.addView(this.logoLayout, logoLp);
        setGGLogo(this.logoLayout);
        // All three placed views become click targets; logoLayout is not added.
        this.clickViews.add(this.actionButton);
        this.clickViews.add(this.framesView);
        this.clickViews.add(this.mediaView);
        return true;
    }

    @Override
    public void initViews() {
        // Fresh views replace any earlier ones, so layoutAd and the content setters must run after
        // this.
        this.framesView = new FrameLayout(getContext());
        this.actionButton = new View(getContext());
        this.mediaView = new TextView(getContext());
        this.rootLayout = new FrameLayout(getContext());
        this.logoLayout = new LinearLayout(getContext());
        this.logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Later children draw above earlier ones in a FrameLayout, so mediaView is on top,
        // actionButton below it, and framesView at the bottom.
        this.rootLayout.addView(this.framesView);
        this.rootLayout.addView(this.actionButton);
        this.rootLayout.addView(this.mediaView);
        addView(this.rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.framesView.setId(R.id.imgFoster);
        this.actionButton.setId(R.id.fileBt);
        this.mediaView.setId(R.id.contextView);
        // Both start transparent, so the frame content shows through unless layoutAd applies
        // colors from the JSON.
        this.actionButton.setBackgroundColor(Color.TRANSPARENT);
        this.mediaView.setBackgroundColor(Color.TRANSPARENT);
        this.logoLayout.setId(R.id.layCtrlBar);
        // The binder maps its icon id to mediaView, its title id to framesView and its
        // call-to-action id to logoLayout, all found inside rootLayout.
        NativeAdBinder.ViewIds ids = new NativeAdBinder.ViewIds(this.rootLayout);
        ids.setIconId(R.id.contextView);
        ids.setTitleId(R.id.imgFoster);
        ids.setCallToActionId(R.id.layCtrlBar);
        this.viewIds = ids;
    }

    @Override
    public String getContainerName() {
        // Returns a fixed name built by the decoder on every call.
        return StringDecoder.decode(new byte[]{}, 11);
    }
}
