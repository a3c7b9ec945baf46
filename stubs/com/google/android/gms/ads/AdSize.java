// Stand-in for the Google Mobile Ads SDK (AdMob, an ad service, not rebuilt here): only what AdHelper calls.
package com.google.android.gms.ads;

public final class AdSize {

    /** As wide as the screen, with a height that suits it. */
    public static final AdSize SMART_BANNER = new AdSize();
}
