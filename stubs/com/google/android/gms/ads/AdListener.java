// Stand-in for the Google Mobile Ads SDK (AdMob, an ad service, not rebuilt here): only what AdHelper calls.
package com.google.android.gms.ads;

/** Hears an ad's events; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
