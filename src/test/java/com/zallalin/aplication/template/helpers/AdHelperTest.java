/*
 * Tests AdHelper against ad SDK stubs whose loads answer on the main looper. Each answer is driven
 * by a static error field: AdSettings.loadError for Facebook, AdRequest.loadError for AdMob and
 * UnityAds.loadError for Unity, where 0 or null fills the load. Tests set these fields, then use
 * idle, runOneTask or advance to let answers, retries and timed banner refreshes run. Ads on
 * screen are AlertDialogs, read with adOnScreen and dismissed with closeAd. The singleton is
 * cleared before each test, and some tests build their own helpers with new AdHelper.
 */
package com.zallalin.aplication.template.helpers;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.FrameLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.zallalin.aplication.template.MainActivity;
import com.zallalin.aplication.template.R;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.zallalin.aplication.template.helpers.CleanState.adOnScreen;
import static com.zallalin.aplication.template.helpers.CleanState.closeAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    Activity activity;
    AdHelper helper;

    @Before
    public void start() throws Exception {
        // Cleared first, or getInstance would return the previous test's helper.
        CleanState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = AdHelper.getInstance(activity);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void advance(int seconds) {
        // idleFor moves the looper clock forward and runs delayed posts due in that time, such as
        // banner refreshes every 30 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean action(String name) {
        return helper.showInterstitalForActionName(name);
    }

    @Test
    public void startAdFallsBackToAdMobElseShowsNothing() {
        // 1001 fails every Facebook load, so only AdMob can fill the start ad.
        AdSettings.loadError = 1001;
        helper.loadStartInterstitial();
        idle();
        // showStartInterstitial returns whether an ad was put up.
        assertTrue(helper.showStartInterstitial());
        assertEquals("AdMob interstitial", adOnScreen());
        closeAd();

        // AdSettings.loadError is still 1001, so both networks now fail and nothing is shown.
        AdRequest.loadError = 3;
        helper.loadStartInterstitial();
        idle();
        assertFalse(helper.showStartInterstitial());
    }

    @Test
    public void failedLoadsAreRetriedThreeTimes() {
        // Facebook and AdMob take turns: with 3 failures each the third retry fills, with 4 none
        // is left to.
        for (int failures = 3; failures <= 4; failures++) {
            AdSettings.loadError = 1001;
            AdRequest.loadError = 3;
            helper.loadStartInterstitial();
            // runOneTask runs one queued answer at a time, so exactly 2 × failures answers fail
            // before the errors are cleared: 6 answers for three failures and 8 for four.
            for (int i = 0; i < 2 * failures; i++)
                shadowOf(getMainLooper()).runOneTask();
            AdSettings.loadError = 0;
            AdRequest.loadError = 0;
            idle();
            // The test reads the helper's start-ad fields directly, through package access.
            assertEquals(failures == 3, helper.startAd.facebookAd.isAdLoaded());
            assertEquals(failures == 3, helper.startAd.adMobAd.isLoaded());
        }
    }

    @Test
    public void actionAdsFallBackToAdMobOnItsMultiplesThenUnity() {
        AdSettings.loadError = 1001;
        // ACTION_AD_ONLY loads only the action ads, and with Facebook failing those loads fail
        // too.
        helper.onReload(AdHelper.ACTION_AD_ONLY);
        idle();
        // "filter" fires every third call, with no Unity ad: call 3 is no multiple of adMobAction.
        assertFalse(action("filter"));
        assertFalse(action("filter"));
        assertFalse(action("filter"));
        assertFalse(action("frame"));
        // "frame" fires on its second call, and AdMob is expected to serve it because Facebook
        // failed.
        assertTrue(action("frame"));
        assertEquals("AdMob interstitial", adOnScreen());

        // Set before closeAd, because closing reloads the action's ad; that reload now fails on
        // AdMob as well, so the next firing call falls to Unity.
        AdRequest.loadError = 3;
        closeAd();
        assertFalse(action("frame"));
        assertTrue(action("frame"));
        assertEquals("Unity ad", adOnScreen());
    }

    @Test
    public void anAdOnScreenHoldsBackOthersUntilClosed() {
        helper.loadStartInterstitial();
        helper.onReload(AdHelper.ACTION_AD_ONLY);
        idle();
        helper.showStartInterstitial();
        idle();
        // The start ad is still on screen, so even frame's firing call is held back and returns
        // false.
        assertFalse(action("frame"));
        assertFalse(action("frame"));
        closeAd();

        assertFalse(action("frame"));
        assertTrue(action("frame"));
        // Fired, and not yet on screen.
        for (int i = 0; i < 3; i++)
            assertFalse(action("filter"));
        closeAd();

        // Closing reloads the action's ad.
        assertFalse(action("frame"));
        assertTrue(action("frame"));
        // Facebook again, because the reload done on close filled.
        assertEquals("Facebook interstitial", adOnScreen());
    }

    @Test
    public void actionArraysOfUnequalLengthLoadNoActionAds() {
        helper.onReload(AdHelper.ACTION_AD_ONLY);
        // Two action ads, one per action in the app's resource arrays.
        assertEquals(2, helper.actionsAd.size());

        // An activity whose resources return a one-element actionFire array, so that array's
        // length no longer matches the other action arrays.
        Activity shortFire = new Activity() {
            @Override
            public Resources getResources() {
                Resources app = RuntimeEnvironment.getApplication().getResources();
                // Built from the application's assets, metrics and configuration, so every other
                // lookup still works as before.
                return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return id == R.array.actionFire ? new String[] {"2"} : super.getStringArray(id);
                    }
                };
            }
        };
        // Built with new, so the shared singleton is left untouched.
        AdHelper shortHelper = new AdHelper(shortFire);
        shortHelper.onReload(AdHelper.ACTION_AD_ONLY);
        assertTrue(shortHelper.actionsAd.isEmpty());
    }

    /** A new helper on a new started activity loads its exit ad, then is asked to exit. */
    private Activity exit() {
        Activity exiting = Robolectric.buildActivity(Activity.class).setup().get();
        // Replaces the field, so the tests' later assertions apply to this exiting helper.
        helper = new AdHelper(exiting);
        helper.onReload(AdHelper.EXIT_AD_ONLY);
        idle();
        helper.showAppExitInterstitial();
        // Lets the dialog's show callbacks and any finish run.
        idle();
        return exiting;
    }

    @Test
    public void exitAdIsFacebookElseUnityThenTheActivityCloses() {
        AdSettings.loadError = 1001;
        Activity exiting = exit();
        // Facebook fails, so the exit ad falls to Unity, and the activity finishes only once that
        // ad is closed.
        assertEquals("Unity ad", adOnScreen());
        assertFalse(exiting.isFinishing());
        closeAd();
        assertTrue(exiting.isFinishing());

        AdSettings.loadError = 0;
        exiting = exit();
        assertEquals("Facebook interstitial", adOnScreen());
        // With a Facebook exit ad, the activity is already finishing while the ad is still on
        // screen.
        assertTrue(exiting.isFinishing());
    }

    @Test
    public void exitClosesAtOnceWithNoExitAdOrAnotherAdOnScreen() {
        AdSettings.loadError = 1001;
        // Unity fails as well, so no exit ad exists and the activity closes at once.
        UnityAds.loadError = UnityAds.UnityAdsError.INITIALIZE_FAILED;
        assertTrue(exit().isFinishing());
        assertNull(adOnScreen());

        AdSettings.loadError = 0;
        // Marked as if another ad were on screen: the loaded Facebook exit ad is not shown and the
        // activity closes.
        AdHelper.isInterstitialDisplayed = true;
        assertTrue(exit().isFinishing());
        assertNull(adOnScreen());
    }

    @Test
    public void bannerFallsBackToAdMobOnErrorsBut1000AndSwapsBack() {
        FrameLayout banner = new FrameLayout(activity);
        // Error 1000 keeps the Facebook banner in place.
        AdSettings.loadError = 1000;
        helper.addBanner(banner);
        idle();
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        AdSettings.loadError = 1001;
        // The refresh at 30 s fails with 1001, the first counted error, and swaps in the AdMob
        // banner.
        advance(30);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // Three errors so far (1000 is not counted): the Facebook banner still refreshes.
        advance(60);
        AdSettings.loadError = 0;
        advance(30);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void bannerIsTornDownAfterFourErrors() {
        FrameLayout banner = new FrameLayout(activity);
        AdSettings.loadError = 1001;
        helper.addBanner(banner);
        idle();
        // Errors at 0, 30, 60 and 90 s make four. After the fourth, the Facebook banner is torn
        // down, so the fills due at 120 and 150 s never come and AdMob stays.
        advance(90);
        AdSettings.loadError = 0;
        advance(60);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void nativeAdsReachTheListenerWhenAnyArrive() {
        // An array, so the anonymous listener can change the count.
        final int[] heard = {0};
        AdHelper.AdsListener listener = new AdHelper.AdsListener() {
            @Override
            public void nativeListen() {
                heard[0]++;
            }
        };
        helper.initializeNativeAds(3, listener);
        idle();
        // Three ads loaded together, yet the listener is called only once.
        assertEquals(1, heard[0]);
        assertEquals(3, helper.getNativeAds().size());

        // Asking for zero ads does not call the listener, so the count stays at 1.
        helper.initializeNativeAds(0, listener);
        idle();
        assertEquals(1, heard[0]);
    }

    @Test
    public void rewardedVideoShowsOnceUnityIsReady() {
        assertFalse(AdHelper.isVideoReady());
        // Loading the exit ad also gets Unity ready, which is what isVideoReady reports.
        helper.onReload(AdHelper.EXIT_AD_ONLY);
        idle();
        assertTrue(AdHelper.isVideoReady());
        AdHelper.showRewardedVideo(activity);
        assertEquals("Unity ad", adOnScreen());
    }

    @Test
    public void lifecycleKeepsOneHelperUntilTheActivityIsDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        AdHelper shared = AdHelper.getInstance(main);
        // Asking with another activity returns the same helper, which then holds the latest
        // activity as its context.
        assertSame(shared, AdHelper.getInstance(activity));
        assertSame(activity, shared.mContext);
        AdHelper.getInstance(main);

        // The start ad is on screen; a stop that does not finish keeps it marked.
        controller.pause().stop();
        assertTrue(AdHelper.isInterstitialDisplayed);
        controller.restart().resume();
        main.finish();
        controller.pause().stop();
        // A stop while the activity is finishing clears the displayed flag.
        assertFalse(AdHelper.isInterstitialDisplayed);

        controller.destroy();
        // Destroying the activity drops the singleton and empties the old helper: it has no action
        // ads and no loaded Facebook exit ad.
        assertNotSame(shared, AdHelper.getInstance(activity));
        assertTrue(shared.actionsAd.isEmpty());
        assertFalse(shared.appExit_facebook.isAdLoaded());
    }
}
