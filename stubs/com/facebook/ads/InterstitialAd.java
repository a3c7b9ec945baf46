// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what AdHelper calls.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A full-screen ad, put up as a plain dialog that names the network. */
public class InterstitialAd implements Ad {

    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    /**
     * The placement id is ignored here; the SDK loads ads for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.answer(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        }, new AdSettings.ErrorCallback() {
            @Override
            public void onError(AdError adError) {
                if (!destroyed)
                    listener.onError(InterstitialAd.this, adError);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("Facebook interstitial")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onInterstitialDismissed(InterstitialAd.this);
                    }
                })
                .create();
        // Reported once the dialog is up, on the main looper, as an ad activity would.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
