// Stand-in for the ad mediation SDK's feed (self-render) loader; it serves the ads put in its inventory.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed extends MMAdBase {
    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);
        void onFeedAdLoaded(List<MMFeedAd> ads);
    }

    public static final List<MMFeedAd> inventory = new ArrayList<>();

    public MMAdFeed(Context context, String tagId) { super(tagId); }

    public void load(MMAdConfig config, final FeedAdListener listener) {
        MMAdError error = check();
        final List<MMFeedAd> ads = new ArrayList<>();
        while (error == null && ads.size() < config.adCount && !inventory.isEmpty()) ads.add(inventory.remove(0));
        final MMAdError answer = error == null && ads.isEmpty() ? new MMAdError(MMAdError.NO_FILL, "no fill") : error;
        post(() -> {
            if (answer != null) listener.onFeedAdLoadError(answer);
            else listener.onFeedAdLoaded(ads);
        });
    }
}
