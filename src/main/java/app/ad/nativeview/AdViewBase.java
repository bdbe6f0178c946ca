/*
 * Builds an ad view from native ad data, showing the ad's own media view when it has one, else a
 * bitmap already stored on the ad, else an image fetched from the ad's URLs. Once content is
 * ready, the view is bound to the builder from viewIds and then handed on by loadAd, which first
 * updates the slot and then passes the view to an ActivityHolder, or to AdController when the
 * holder is null. Missing URLs and failed image loads are reported through slot.reportError, or
 * through AdSlot.request with LOAD_FAILED when the slot's ad type code is -1. The contentReady
 * flag links setAdResources, onAdLoaded and the constructor.
 */
package app.ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ads.mediation.base.ActivityHolder;
import ads.mediation.base.core.AdController;
import ads.mediation.base.AdSlot;
import ui.ad.video.widget.NativeAdBinder;
import ui.ad.video.widget.NativeAdData;
import app.eventbus.toast.DensityUtils;
import image.loader.ImageLoader;
import app.config.net.util.loader.Logger;
import app.text.codec.strings.cipher.StringDecoder;
import app.text.codec.strings.cipher.StringDecoder2;

/**
 * Base ad view that shows either the ad's media view or its loaded image.
 */
public abstract class AdViewBase extends AdPresenter {

    public AdViewBase(@NonNull Context context, NativeAdData selfRenderView) {
        this(context, null, selfRenderView);
    }

    public AdViewBase(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdData selfRenderView) {
        this(context, attrs, 0, selfRenderView);
    }

    /**
     * When the presenter reports content already ready, resources are set with a null holder, so
     * any later loadAd call from the image callback shows the view through AdController.
     */
    public AdViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdData selfRenderView) {
        super(context, attrs,  defStyleAttr, selfRenderView);
        if(isContentReady()){
            setAdResources(null);
        }
    }



    /**
     * Returns the first non-empty entry of the image list, e.g. ["", null, "b"] gives "b"; a null,
     * empty or all-empty list falls through to the fallback URL, and a null nativeAd gives null.
     */
    public String getImageUrl() {
        if (nativeAd != null) {
            //优先获取图片列表中的数据
            List<String>  imageUrls= nativeAd.getImageUrls();
            if (imageUrls != null && imageUrls.size() > 0) {
                for (String url:imageUrls){
                    if(!TextUtils.isEmpty(url)){
                        return url;
                    }
                }

            }
            //从其他字段中获取url

            return nativeAd.getFallbackUrl();
        } else
            return null;
    }


    @Override
    public void setAdResources(final ActivityHolder activityHolder) {
        // The media view is taken first and the image path is skipped; it is detached from any
        // current parent because Android lets a View have only one parent, and adding it elsewhere
        // would throw.
        final View mediaView = nativeAd.getMediaView();
        if (mediaView != null) {
            //add a media view
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            contentReady = true;

            setMediaViewParams(mediaView);
        } else {
            final String url = getImageUrl();
            // A bitmap already on the ad, such as one stored by an earlier successful load, is
            // used directly with no new fetch.
            if (nativeAd.getIcon() != null) {
                contentReady = true;
                //已经成功加载了最底层的图片
                setImageViewParams(nativeAd.getIcon());
            } else {
                // Without a URL nothing can be shown, so the failure is reported and contentReady
                // stays false, which keeps onAdLoaded from binding or showing.
                if (TextUtils.isEmpty(url)) {

                    if(slot.getAdTypeCode() != -1){
                        slot.reportError(StringDecoder.decode(new byte[]{}, 93), StringDecoder.decode(new byte[]{}, 86), "", "");
                    }else{

                        AdSlot.request(slot.getString(StringDecoder.decode(new byte[]{}, 78)),
                                AdSlot.Event.LOAD_FAILED, slot.getAdId());
                    }
                    return;
                }
                // Loading is asynchronous, so each callback checks that slot is still set before
                // using it.
                loadImage(url, new ImageLoader.Listener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if(slot == null){

                            Logger.debugText(StringDecoder.decode(new byte[]{}, 171), StringDecoder2.decode(new byte[]{}, 154));
                            return;
                        }
                        if (bitmap == null) {
                            slot.reportError(StringDecoder2.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 168), "", "");
                            return;
                        }
                        if (bitmap.isRecycled()) {
                            slot.reportError(StringDecoder.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 218), "", "");
                            return;
                        }
                        // Storing the bitmap on the ad means a later setAdResources call takes the
                        // stored-bitmap branch instead of loading again.
                        nativeAd.setIcon(bitmap);
                        contentReady = true;
                        setImageViewParams(bitmap);
                        if (viewIds != null)
                            bindTo(viewIds.build());


                        // Shows the view with the holder given to setAdResources, which is null
                        // when called from the constructor.
                        loadAd(activityHolder, getContainerName());
                    }

                    @Override
                    public void onError(String url, String reason) {
                        if(slot == null){

                            Logger.debugText(StringDecoder2.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 191));
                            return;
                        }

                        if(slot.getAdTypeCode() != -1){
                            slot.reportError(StringDecoder.decode(new byte[]{}, 213), reason, "", "");
                        }else{
                            AdSlot.request(slot.getString(StringDecoder2.decode(new byte[]{}, 112)),
                                    AdSlot.Event.LOAD_FAILED, slot.getAdId());
                        }
                    }
                });
            }
        }
    }


    public void setDownloadListener(TextView tv) {
        nativeAd.setAdView(new ui.ad.video.widget.AdPresenter.AdSettings() {
        });
    }


    /**
     * Appends to logoLayout an advertiser label, only when the advertiser text is non-empty, and
     * then a logo image 15dp tall with a 10dp left margin.
     */
    public void setGGLogo(LinearLayout logoLayout) {
        if(nativeAd == null)
            return;

        if(!TextUtils.isEmpty(nativeAd.getAdvertiser())){

            TextView advertiserView = new TextView(getContext());
            advertiserView.setId(R.id.poi_info_address);
            advertiserView.setBackgroundColor(Color.parseColor(StringDecoder2.decode(new byte[]{}, 140)));
            advertiserView.setText(nativeAd.getAdvertiser());
            advertiserView.setPadding(DensityUtils.dp(getContext(), 5), 0, DensityUtils.dp(getContext(), 5), 0);
            advertiserView.setGravity(Gravity.CENTER);
            advertiserView.setTextColor(Color.WHITE);
            advertiserView.setTextSize(10.f);
            advertiserView.setText(nativeAd.getAdvertiser());
            logoLayout.addView(advertiserView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        int logoHeight = DensityUtils.dp(getContext(), 15);
        //优先尝试显示最新的logo
        final int logoWidth;
        ImageView logoView = new ImageView(getContext());
        if (nativeAd.getImage() != null) {
            // Keeps the bitmap's aspect ratio at the fixed height; the 1.f forces float division,
            // so a 50x20 bitmap with a 45px height gives 2.5*45 = 112px, not 2*45.
            logoWidth = (int) (((1.f * nativeAd.getImage().getWidth() / nativeAd.getImage().getHeight()) * logoHeight));
            logoView.setImageBitmap(nativeAd.getImage());
        } else {
            // Without an ad-supplied image, the bundled drawable is shown at a fixed 30dp width.
            logoWidth = DensityUtils.dp(getContext(), 30);
            logoView.setImageResource(R.drawable.logo_gg);
        }
        logoView.setId(R.id.homepage_cancel);

        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoWidth, DensityUtils.dp(getContext(), 15));
        logoParams.leftMargin = DensityUtils.dp(getContext(), 10);
        logoLayout.addView(logoView, logoParams);
    }



    /**
     * A negative value from the slot becomes 1000; zero and positive values are returned
     * unchanged.
     */
    public int getSlotWidth(AdSlot adSlot) {
        int width = adSlot.getInt(StringDecoder.decode(new byte[]{}, 15));
        if (width < 0)
            width = 1000;
        return width;
    }




    /**
     * Crops to fill the view; when the bitmap is null, a solid background color is set instead so
     * the area is not left blank.
     */
    public ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecoder.decode(new byte[]{}, 161));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        else
            imageView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 230)));

        return imageView;
    }


    /**
     * Delegates to the shared default ImageLoader with this view's context; results arrive through
     * the listener.
     */
    public void loadImage(String url, ImageLoader.Listener listener) {
        ImageLoader.getDefault().load(getContext(), url, listener);
    }


    @Override
    public void loadAd(ActivityHolder holder, String containerName) {
        // Slot bookkeeping runs only when a slot exists; the view is still handed on below even
        // without one.
        if(slot != null){

            slot.prepare();
            slot.bindAd();
            if(slot.getAdTypeCode() != -1){
               // Refresh is skipped when a slot string setting matches a fixed value, ignoring
               // case.
               if(!StringDecoder.decode(new byte[]{}, 248).equalsIgnoreCase(slot.getString(StringDecoder.decode(new byte[]{}, 229)))){
                    slot.refresh();
                }
            }else{
                AdSlot.request(slot.getString(StringDecoder.decode(new byte[]{}, 119)),
                        AdSlot.Event.SHOWN, slot.getAdId());
            }
        }

        // Exceptions while handing the view on are logged, not thrown, so a failure here does not
        // escape into the image loader callback or onAdLoaded.
        try{
            if(holder != null){
                holder.onViewReady(this, containerName);
            }else{

                AdController.getInstance().showAd(this, containerName);
            }

        }catch (Exception ex){
            Logger.error(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 107), ex);
        }
    }


    @Override
    public void bindTo(NativeAdBinder binder) {
        try {

            // The two render calls sit in separate try blocks so that a failure in the first, such
            // as the layout params not being FrameLayout.LayoutParams, still lets the second run.
            nativeAd.renderWithBinder(binder, clickViews, (FrameLayout.LayoutParams) binder.getView().getLayoutParams());

        }catch (Exception ex){
            Logger.error(StringDecoder.decode(new byte[]{}, 218), StringDecoder2.decode(new byte[]{}, 38), ex);
        }

        try {
            // Needs the binder's view to be a ViewGroup; otherwise the cast fails and is only
            // logged.
            nativeAd.renderInGroupCompat((ViewGroup) binder.getView(), clickViews, binder.getView().getLayoutParams());
        }catch (Exception ex){
            Logger.error(StringDecoder2.decode(new byte[]{}, 87), StringDecoder2.decode(new byte[]{}, 89), ex);
        }
    }

    @Override
    public void onAdLoaded(ActivityHolder activityHolder) {
        // Acts only when content is ready; otherwise the image success callback in setAdResources
        // does the binding and showing itself once the bitmap arrives.
        if (contentReady) {
            if (viewIds != null)
                bindTo(viewIds.build());
            loadAd(activityHolder, getContainerName());
        }
    }

}
