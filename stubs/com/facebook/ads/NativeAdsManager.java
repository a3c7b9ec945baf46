// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what AdHelper calls.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;

/** Loads a number of native ads at once and hands them out one by one. */
public class NativeAdsManager {

    private final int count;
    private final ArrayList<NativeAd> ads = new ArrayList<>();
    private int next = 0;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        AdSettings.answer(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                for (int i = 0; i < count; i++)
                    ads.add(new NativeAd());
                listener.onAdsLoaded();
            }
        }, new AdSettings.ErrorCallback() {
            @Override
            public void onError(AdError adError) {
                listener.onAdError(adError);
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        return ads.get(next++ % ads.size());
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
