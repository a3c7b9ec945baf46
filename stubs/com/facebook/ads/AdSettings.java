// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what AdHelper calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {

    /**
     * The error code that every Facebook load answers with; 0, the default, fills every load. Set
     * only by tests.
     */
    public static int loadError = 0;

    /** No ad is served for real here, so a test device changes nothing. */
    public static void addTestDevice(String deviceHash) {
    }

    /** Answers a load later on the main looper, as the network would: filled, or loadError. */
    static void answer(final Runnable filled, final ErrorCallback failed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadError == 0) {
                    filled.run();
                } else {
                    failed.onError(new AdError(loadError));
                }
            }
        });
    }

    interface ErrorCallback {
        void onError(AdError adError);
    }
}
