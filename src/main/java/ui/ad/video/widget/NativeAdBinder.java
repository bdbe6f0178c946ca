package ui.ad.video.widget;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

public class NativeAdBinder {
    public View view;

    public NativeAdBinder(@NonNull NativeAdBinder.ViewIds ids) {

        // The ids are read but not kept; only the root view is stored.
        ViewIds.getMainId(ids);
        ViewIds.getAdvertiserId(ids);
        ViewIds.getHeadlineId(ids);
        ViewIds.getIconId(ids);
        ViewIds.getTitleId(ids);
        ViewIds.getMediaId(ids);
        ViewIds.getCallToActionId(ids);
        ViewIds.getBodyId(ids);
        this.view = ViewIds.getView(ids);

    }

    public View getView(){
        return view;
    }

    /**
     * Builder for {@link NativeAdBinder} which maps views to native ad assets.
     */
    public static final class ViewIds {
        public final int mainId;
        public View view;
        public int advertiserId;
        public int headlineId;
        public int iconId;
        public int titleId;
        public int mediaId;
        public int callToActionId;
        public int bodyId;

        public ViewIds(View view) {
            Collections.emptyMap();
            this.mainId = 0;
            this.view = view;
        }

        /**
         * Specifies ID of view for advertiser.
         */
        @NonNull
        public final ViewIds setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        /**
         * Specifies ID of view for headline.
         */
        @NonNull
        public final ViewIds setHeadlineId(int headlineId) {
            this.headlineId = headlineId;
            return this;
        }

        /**
         * Specifies ID of view for icon.
         */
        @NonNull
        public final ViewIds setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * Specifies ID of view for title.
         */
        @NonNull
        public final ViewIds setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * Specifies ID of view for main view of media element.
         */
        @NonNull
        public final ViewIds setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Specifies ID of view for call to action button.
         */
        @NonNull
        public final ViewIds setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        /**
         * Runs building with data specified previously.
         */
        @NonNull
        public final NativeAdBinder build() {
            return new NativeAdBinder(this);
        }

        public static int getMainId(ViewIds ids){
            return ids.mainId;
        }
        public static int getAdvertiserId(ViewIds ids){
            return ids.advertiserId;
        }
        public static int getHeadlineId(ViewIds ids){
            return ids.headlineId;
        }
        public static int getIconId(ViewIds ids){
            return ids.iconId;
        }
        public static int getTitleId(ViewIds ids){
            return ids.titleId;
        }
        public static int getMediaId(ViewIds ids){
            return ids.mediaId;
        }
        public static int getCallToActionId(ViewIds ids){
            return ids.callToActionId;
        }
        public static int getBodyId(ViewIds ids){
            return ids.bodyId;
        }
        public static View getView(ViewIds ids){
            return ids.view;
        }
    }

}
