package com.zallalin.aplication.template.helpers;

import android.app.AlertDialog;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** AdHelper and the ad stand-ins keep static state: each test starts from a clean one. */
public final class CleanState {

    /**
     * Must run before any activity or helper is built in a test.
     */
    public static void reset() throws Exception {
        AdSettings.loadError = 0;
        AdRequest.loadError = 0;
        UnityAds.loadError = null;
        AdHelper.isInterstitialDisplayed = false;
        AdHelper.isInterstitialFired = false;
        // Clearing it makes the next getInstance build a new helper.
        field(AdHelper.class, "mInstance").set(null, null);
        // Unity must initialize afresh; a test expects the video not to be ready at start.
        field(UnityAds.class, "initialized").set(null, false);
        ((Set<?>) field(UnityAds.class, "ready").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets private static fields be read and written.
        field.setAccessible(true);
        return field;
    }

    /** The message of the ad dialog on screen, or null when none is. */
    public static String adOnScreen() {
        // Only the latest dialog is checked; once it is dismissed this gives null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** Closes the ad dialog on screen and lets its callbacks run. */
    public static void closeAd() {
        // Fails when no dialog has been shown since the reset.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(getMainLooper()).idle();
    }
}
