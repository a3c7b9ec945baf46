/*
 * Keeps one shared helper that loads and shows Facebook Audience Network, AdMob and Unity Ads
 * interstitials, a Facebook banner with an AdMob fallback, and Facebook native ads, reading ad
 * unit ids, switches and counts from string resources. getInstance returns the singleton and
 * rebinds it to the calling activity. loadStartInterstitial and onReload must run before the
 * matching show methods, because they create the start ad, the exit ad and one MyInterstitial per
 * configured action. Each Facebook and AdMob interstitial reloads itself after it is dismissed and
 * retries a failed load up to three times. The static flags isInterstitialDisplayed and
 * isInterstitialFired are shared by every listener and gate further shows, and onDestroy drops the
 * singleton and destroys its ads.
 */
package com.zallalin.aplication.template.helpers;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zallalin.aplication.template.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class AdHelper {

    /**
     * The activity used to create ads, read resources and call finish(); every getInstance call
     * replaces it, and onDestroy sets it to null.
     */
    Activity mContext;
    private static AdHelper mInstance = null;

    /**
     * A single listener instance is installed for Unity, so its flag changes apply to whichever
     * Unity ad started.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // Marks an ad as on screen, so showInterstitial and the exit flow do not show another
            // one.
            isInterstitialDisplayed = true;
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            isInterstitialDisplayed = false;
            isInterstitialFired = false;
            // unityExit is true only when the Unity ad came from showAppExitInterstitial, so the
            // activity is finished once that exit ad ends; action ads set it to false before they
            // show.
            if (mContext != null && !mContext.isFinishing() && unityExit)
                mContext.finish();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        }
    }


    /**
     * Wraps one configured placement: a Facebook interstitial, an AdMob interstitial and
     * optionally Unity, plus a call counter that decides on which calls an ad is shown.
     */
    public class MyInterstitial {
        InterstitialAd facebookAd;
        com.google.android.gms.ads.InterstitialAd adMobAd;

        /**
         * Counts showInterstitial calls for this placement; nothing resets it, so the modulo tests
         * below keep cycling through it.
         */
        int currentActionFire = 0;

        /**
         * Failed-load counters, each reset to 0 when its ad is dismissed or closed.
         */
        int facebookAdTryCounter = 0;
        int adMobAdTryCounter = 0;

        /**
         * An ad is shown on every actionFire-th call, and 0 disables the placement.
         */
        int actionFire;
        /**
         * AdMob is used as the fallback only when the call count is also a multiple of this value.
         */
        int adMobFire = 0;
        String name;

        boolean unityAdEnabled = false;

        public MyInterstitial(String name, String facebookId, String adMobId, String unityAd, int actionFire) {

            this.name = name;
            this.actionFire = actionFire;

            if (testAds)
                AdSettings.addTestDevice(testDeviceHash);


            // Unity is set up for this placement only when its id differs from "0"; otherwise the
            // SDK is initialized and the shared listener is installed.
            if (!unityAd.equals("0")) {
                unityAdsListener = new UnityAdsListener();
                UnityAds.initialize(mContext, unityAd, unityAdsListener, testAds);
                UnityAds.setListener(unityAdsListener);

                unityAdEnabled = true;

                if (testAds)
                    UnityAds.setDebugMode(true);
                else
                    UnityAds.setDebugMode(false);
            }


            // The Facebook ad starts loading right away, so it can be ready by the first
            // qualifying action.
            facebookAd = new InterstitialAd(mContext, facebookId);

            facebookAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    isInterstitialDisplayed = true;
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Clearing both flags lets the next action show an ad again, and the reload
                    // below prepares this ad for its next turn.
                    isInterstitialDisplayed = false;
                    isInterstitialFired = false;

                    facebookAdTryCounter = 0;

                    if (facebookAd != null)
                        facebookAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A reload is issued while the counter is below 4, which allows the first load
                    // plus at most three retries; after the fourth failure no further load is
                    // requested for this ad.
                    facebookAdTryCounter++;

                    if (facebookAdTryCounter < 4 && facebookAd != null)
                        facebookAd.loadAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            facebookAd.loadAd();


            // adMob ad load
            adMobFire = Integer.parseInt(mContext.getString(R.string.adMobAction));
            adMobAd = new com.google.android.gms.ads.InterstitialAd(mContext);
            adMobAd.setAdUnitId(adMobId);

            adMobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    adMobAdTryCounter = 0;

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(testRequestId)  // An example device ID
                            .build();

                    if (adMobAd != null)
                        adMobAd.loadAd(adRequest);

                    isInterstitialDisplayed = false;
                    isInterstitialFired = false;

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // Same policy as the Facebook ad: at most three retries after the first failed
                    // load, each with a fresh request.
                    adMobAdTryCounter++;

                    if (adMobAdTryCounter < 4 && adMobAd != null) {

                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(testRequestId)  // An example device ID
                                .build();
                        adMobAd.loadAd(adRequest);

                    }

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    // AdMob reports display when the ad opens, which matches Facebook's
                    // onInterstitialDisplayed.
                    isInterstitialDisplayed = true;

                }
            });


            // This is the initial AdMob load; later loads come only from the close and failure
            // callbacks.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(testRequestId)  // An example device ID
                    .build();


            adMobAd.loadAd(adRequest);

        }

        /**
         * Returns true only when an ad was shown. For example, with actionFire 3 and adMobFire 2,
         * calls 1 and 2 return false; call 3 tries Facebook, skips AdMob because 3 % 2 is 1, then
         * tries Unity; call 6 can use AdMob if Facebook is not loaded.
         */
        public boolean showInterstitial() {

            if (actionFire != 0) {
                currentActionFire++;

                // The counter is bumped even when the show is skipped because another ad is on
                // screen, so that turn is lost rather than deferred.
                if (currentActionFire % actionFire == 0
                        && !isInterstitialDisplayed) {

                    if (facebookAd != null && facebookAd.isAdLoaded()) {
                        try {
                            // A failure during show is reported as not shown instead of being
                            // thrown to the caller.
                            facebookAd.show();
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    } else if (adMobAd != null && adMobAd.isLoaded() && (currentActionFire % adMobFire == 0)) {
                        adMobAd.show();
                        return true;
                    } else if (UnityAds.isReady() && unityAdEnabled) {
                        // Clears unityExit so the shared Unity listener does not finish the
                        // activity after an action ad.
                        unityExit = false;
                        UnityAds.show(mContext);
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }

        }

        /** Destroys and drops both ads, so their listeners reload them no more. */
        void destroy() {
            facebookAd.destroy();
            facebookAd = null;
            adMobAd = null;
        }

    }


    /**
     * Shared with MyInterstitial, which replaces it whenever it initializes Unity.
     */
    UnityAdsListener unityAdsListener;
    /**
     * The Facebook app-exit interstitial, created once by onReload; displaying it finishes the
     * activity.
     */
    InterstitialAd appExit_facebook;
    int appExit_facebook_tryCounter = 0;
    /**
     * Holds one entry per action name; onReload fills it once, and showInterstitalForActionName
     * searches it.
     */
    ArrayList<MyInterstitial> actionsAd = new ArrayList<>();
    MyInterstitial startAd;

    /**
     * Set by showAppExitInterstitial and cleared by action shows; UnityAdsListener reads it when a
     * Unity ad finishes.
     */
    boolean unityExit = false;

    // Native Ads
    AdsListener adsListener;
    NativeAdsManager manager;
    ArrayList<NativeAd> nativeAds;

    /**
     * Used to register test devices and to build every ad request, and testAds also switches Unity
     * debug mode.
     */
    String testDeviceHash = "0";
    String testRequestId = "0";
    boolean testAds = false;


    /**
     * Uses the Unity placement rewardedVideo, separate from the interstitial placements.
     */
    public static boolean isVideoReady() {
        return UnityAds.isReady("rewardedVideo");
    }

    public static void showRewardedVideo(Activity activity) {
        if (isVideoReady()) {
            UnityAds.show(activity, "rewardedVideo");
        }
    }

    public AdHelper(Activity c) {
        mContext = c;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Every call rebinds
     * mContext to the given activity, so the helper follows whichever activity called last.
     */
    public static synchronized AdHelper getInstance(Activity c) {

        if (mInstance == null) {
            mInstance = new AdHelper(c);
        }

        mInstance.mContext = c;
        return mInstance;
    }

    public void onStop() {

        // The displayed flag is cleared only when the activity is finishing, so the next activity
        // is not blocked from showing ads.
        if (mContext.isFinishing()) {
            isInterstitialDisplayed = false;
        }

    }

    public void onDestroy() {

        // With the singleton dropped, the next getInstance builds a fresh helper, which must load
        // its ads again through loadStartInterstitial and onReload.
        mInstance = null;
        mContext = null;

        if (appExit_facebook != null)
            appExit_facebook.destroy();
        if (startAd != null)
            startAd.destroy();
        startAd = null;
        // Each action ad destroys its Facebook ad and drops both references; the list is then
        // emptied so onReload can rebuild it.
        for (MyInterstitial ad : actionsAd)
            ad.destroy();
        actionsAd.clear();
    }

    /**
     * Static, so one value is shared by all placements, the exit ad and Unity; it is set when an
     * ad appears and cleared on dismissal.
     */
    public static boolean isInterstitialDisplayed = false;
    /**
     * Set by the result of an action show and cleared on dismissal, on close or when a Unity ad
     * finishes; while it is true, showInterstitalForActionName shows nothing.
     */
    public static boolean isInterstitialFired = false;

    /**
     * Values for onReload: which of the exit ad and the action ads to load.
     */
    public static int EXIT_AD_ONLY = 1;
    public static int ACTION_AD_ONLY = 2;
    public static int LOAD_ALL = 3;

    public void loadStartInterstitial() {
        // With actionFire 1 and Unity id "0", the start ad qualifies on its first call and has no
        // Unity placement.
        if (mContext.getString(R.string.showAppStart).equalsIgnoreCase("YES")) {
            startAd = new MyInterstitial("start",
                    mContext.getString(R.string.appStart_facebook),
                    mContext.getString(R.string.appStart_adMob), "0", 1);
        }
    }


    /**
     * Ignores the call counter and the displayed flag. It shows the start Facebook ad if it is
     * loaded, otherwise the start AdMob ad, and otherwise returns false, which includes the case
     * where loadStartInterstitial created no ad.
     */
    public boolean showStartInterstitial() {

        if (startAd != null) {
            if (startAd.facebookAd != null && startAd.facebookAd.isAdLoaded()) {
                try {
                    startAd.facebookAd.show();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (startAd.adMobAd != null && startAd.adMobAd.isLoaded()) {
                startAd.adMobAd.show();
                return true;
            }
        }

        return false;
    }

    public void onReload(int adsToLoad) {

        // The null check makes this branch a no-op on later calls, so a reload never replaces an
        // existing exit ad.
        if ((adsToLoad == EXIT_AD_ONLY || adsToLoad == LOAD_ALL)
                && mContext.getString(R.string.showAppExit).equalsIgnoreCase("YES")
                && !mContext.getString(R.string.appExit_facebook).equalsIgnoreCase("0")
                && appExit_facebook == null) {

            appExit_facebook = new InterstitialAd(mContext, mContext.getString(R.string.appExit_facebook));
            appExit_facebook.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                    // The activity is finished as soon as the exit ad appears, so the ad shows
                    // over a closing screen.
                    if (mContext != null && !mContext.isFinishing()) {
                        isInterstitialDisplayed = true;
                        mContext.finish();
                    }

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    isInterstitialDisplayed = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Allows up to three retries after the first failure; nothing in the shown
                    // code resets this counter.
                    appExit_facebook_tryCounter++;

                    if (appExit_facebook_tryCounter < 4 && appExit_facebook != null)
                        appExit_facebook.loadAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            if (testAds)
                AdSettings.addTestDevice(testDeviceHash);

            appExit_facebook.loadAd();
        }

        // Unity is initialized with the app-wide unityAd id only if no placement has already done
        // so.
        if (!UnityAds.isInitialized()) {
            unityAdsListener = new UnityAdsListener();
            UnityAds.initialize(mContext, mContext.getString(R.string.unityAd), unityAdsListener, testAds);
            UnityAds.setListener(unityAdsListener);

            if (testAds)
                UnityAds.setDebugMode(true);
            else
                UnityAds.setDebugMode(false);
        }

        // The action ads are built only while the list is empty, so repeated calls do not add
        // duplicate placements.
        if ((adsToLoad == ACTION_AD_ONLY || adsToLoad == LOAD_ALL)
                && actionsAd.size() == 0) {

            String[] actionNames = mContext.getResources().getStringArray(R.array.actionNames);
            String[] actionFacebook = mContext.getResources().getStringArray(R.array.actionFacebook);
            String[] actionAdMob = mContext.getResources().getStringArray(R.array.actionAdMob);
            String[] actionUnityAd = mContext.getResources().getStringArray(R.array.actionUnityAd);
            String[] actionFire = mContext.getResources().getStringArray(R.array.actionFire);

            // The five arrays are parallel, with entry i of each describing one action; if any
            // length differs, no action ads are created.
            if (actionNames.length == actionFacebook.length
                    && actionNames.length == actionAdMob.length
                    && actionNames.length == actionUnityAd.length
                    && actionNames.length == actionFire.length) {

                for (int i = 0; i < actionNames.length; i++) {
                    // Integer.valueOf throws NumberFormatException when a fire count is not
                    // numeric.
                    actionsAd.add(new MyInterstitial(actionNames[i],
                            actionFacebook[i],
                            actionAdMob[i],
                            actionUnityAd[i],
                            Integer.valueOf(actionFire[i])));
                }
            }

        }

    }

    /**
     * Each path either finishes the activity or hands that job to an ad: the Facebook exit ad
     * finishes it when displayed, and the Unity path sets unityExit so the listener finishes it
     * when the ad ends.
     */
    public void showAppExitInterstitial() {

        // When exit ads are disabled or another ad is on screen, the activity closes straight
        // away.
        if (!mContext.getString(R.string.showAppExit).equalsIgnoreCase("YES")
                || isInterstitialDisplayed) {
            if (mContext != null && !mContext.isFinishing()) {
                mContext.finish();
            }
            return;
        }

        // Unity's default placement is the fallback when the Facebook exit ad is not loaded.
        if (appExit_facebook != null && appExit_facebook.isAdLoaded()) {
            try {
                appExit_facebook.show();
            } catch (Exception e) {
                if (mContext != null && !mContext.isFinishing()) {
                    mContext.finish();
                }
            }
        } else if (UnityAds.isReady()) {
            unityExit = true;
            UnityAds.show(mContext);
        } else if (mContext != null && !mContext.isFinishing()) {
            mContext.finish();
        }

    }

    /**
     * Names are matched case-insensitively. A match is skipped while isInterstitialFired is true,
     * so the method returns false until the shown ad is dismissed.
     */
    public boolean showInterstitalForActionName(String name) {

        for (int i = 0; i < actionsAd.size(); i++) {
            if (actionsAd.get(i).name.equalsIgnoreCase(name)
                    && !isInterstitialFired) {
                // Storing the result blocks further action ads until a dismissal clears the flag,
                // while a false result leaves the flag clear.
                isInterstitialFired = actionsAd.get(i).showInterstitial();
                return isInterstitialFired;
            }
        }

        return false;
    }

    public void addBanner(final ViewGroup bannerContainer) {

        if (testAds)
            AdSettings.addTestDevice(testDeviceHash);

        if (bannerContainer == null || !mContext.getString(R.string.showBanner).equalsIgnoreCase("YES"))
            return;

        // The container is emptied so it holds exactly one banner, which the swap checks below
        // rely on.
        bannerContainer.removeAllViews();
        final AdView adViewAdMob = new AdView(mContext);
        adViewAdMob.setAdUnitId(mContext.getString(R.string.banner_adMob));
        adViewAdMob.setAdSize(AdSize.SMART_BANNER);

        final com.facebook.ads.AdView adViewFacebook = new com.facebook.ads.AdView(mContext,
                mContext.getString(R.string.banner_facebook), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adViewFacebook.setAdListener(new AdListener() {

            // A per-banner count of Facebook errors, reset by each successful Facebook load.
            int facebookBannerTryCounter = 0;

            @Override
            public void onError(Ad ad, AdError adError) {

                // A null error or code 1000 is ignored, with no fallback and no count.
                if (adError == null || adError.getErrorCode() == 1000)
                    return;

                // Fall back to the AdMob banner while the Facebook banner is still the one shown
                if (bannerContainer != null
                        && bannerContainer.getChildCount() == 1
                        && bannerContainer.getChildAt(0) instanceof com.facebook.ads.AdView
                        && adViewAdMob != null) {
                    // The listener is set again on each error, and AdMob replaces Facebook only if
                    // Facebook is still the shown child when AdMob finishes loading.
                    adViewAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (bannerContainer != null
                                    && bannerContainer.getChildCount() == 1
                                    && bannerContainer.getChildAt(0) instanceof com.facebook.ads.AdView
                                    && adViewAdMob != null) {
                                bannerContainer.removeAllViews();
                                bannerContainer.addView(adViewAdMob);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }
                    });

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(testRequestId)  // An example device ID
                            .build();
                    // Resumed because an earlier Facebook load may have paused it.
                    adViewAdMob.resume();
                    adViewAdMob.loadAd(adRequest);
                }

                facebookBannerTryCounter++;
                // After the fourth counted error the Facebook banner stops refreshing and is
                // destroyed, and any AdMob fallback keeps the slot.
                if (facebookBannerTryCounter > 3 && adViewFacebook != null) {
                    adViewFacebook.disableAutoRefresh();
                    adViewFacebook.destroy();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The instanceof check targets the AdMob AdView, so only a shown fallback is
                // swapped out and paused, to be resumed if Facebook errors again.
                facebookBannerTryCounter = 0;

                // Swap the AdMob fallback back out for the Facebook banner
                if (bannerContainer != null
                        && bannerContainer.getChildCount() == 1
                        && bannerContainer.getChildAt(0) instanceof AdView
                        && adViewFacebook != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adViewFacebook);

                    if (adViewAdMob != null)
                        adViewAdMob.pause();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // The Facebook banner goes in first, so the fallback checks find it as the only child.
        if (bannerContainer != null)
            bannerContainer.addView(adViewFacebook);

        adViewFacebook.loadAd();

    }

    public interface AdsListener {
        public void nativeListen();
    }

    /**
     * Requests perTime Facebook native ads and calls listen.nativeListen once at least one ad is
     * available, so getNativeAds is meaningful only after that call.
     */
    public void initializeNativeAds(int perTime, AdsListener listen) {

        adsListener = listen;

        if (testAds)
            AdSettings.addTestDevice(testDeviceHash);

        // A new list is created on each call, which drops ads from any earlier initialization.
        nativeAds = new ArrayList<>();

        nativeAdsLoaded = false;

        manager = new NativeAdsManager(mContext,
                mContext.getString(R.string.nativeAds_facebook),
                perTime);

        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {

                // Appends one ad for each unique ad the manager reports to the current list.
                for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
                    nativeAds.add(manager.nextNativeAd());
                }

                nativeAdsLoaded = (nativeAds != null && nativeAds.size() > 0);

                // The listener fires only for a non-empty result, and a load error leaves
                // nativeAdsLoaded false without calling anything.
                if (nativeAdsLoaded)
                    adsListener.nativeListen();
            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        manager.loadAds();
    }

    public static boolean nativeAdsLoaded = false;
    public static boolean isRewarded = false;

    /**
     * Returns the list that onAdsLoaded fills; it is null before initializeNativeAds and empty
     * until ads load.
     */
    public ArrayList<NativeAd> getNativeAds() {
        return nativeAds;
    }
}
