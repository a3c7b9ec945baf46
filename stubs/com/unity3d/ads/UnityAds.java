// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): only what AdHelper calls.
package com.unity3d.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

/**
 * Initializing loads the default placement and "rewardedVideo"; both are ready once that load
 * answers on the main looper. A shown ad is a plain dialog that names the network.
 */
public class UnityAds {

    /**
     * The error that every Unity load answers with; null, the default, fills every load. Set only
     * by tests.
     */
    public static UnityAdsError loadError = null;

    private static final String DEFAULT_PLACEMENT = "video";
    private static final String[] PLACEMENTS = {DEFAULT_PLACEMENT, "rewardedVideo"};

    private static boolean initialized = false;
    private static final HashSet<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    /**
     * gameId and testMode are ignored; the SDK loads the game's own placements.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener l, boolean testMode) {
        listener = l;
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadError != null) {
                    listener.onUnityAdsError(loadError, "Unity load failed");
                    return;
                }
                for (String placement : PLACEMENTS) {
                    ready.add(placement);
                    listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener l) {
        listener = l;
    }

    /** Debug mode only adds logging, and this stand-in logs nothing. */
    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return isReady(DEFAULT_PLACEMENT);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Unity ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal reports COMPLETED, even one the SDK would report as
                        // SKIPPED.
                        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                    }
                })
                .create();
        // Reported once the dialog is up, on the main looper, as an ad activity would.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onUnityAdsStart(placementId);
            }
        });
        dialog.show();
    }
}
