// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what AdHelper calls.
package com.facebook.ads;

/** One native ad delivered by NativeAdsManager. */
public class NativeAd implements Ad {
}
