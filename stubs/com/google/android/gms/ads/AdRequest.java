// Stand-in for the Google Mobile Ads SDK (AdMob, an ad service, not rebuilt here): only what AdHelper calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    /**
     * The error code that every AdMob load answers with; 0, the default, fills every load. Set
     * only by tests.
     */
    public static int loadError = 0;

    /**
     * Answers a load later on the main looper, as the network would: filled (running loaded
     * first, when given), or loadError.
     */
    void answer(final AdListener listener, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadError == 0) {
                    if (loaded != null)
                        loaded.run();
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(loadError);
                }
            }
        });
    }

    public static class Builder {

        /** No ad is served for real here, so a test device changes nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
