// Stand-in for the Google Mobile Ads SDK (AdMob, an ad service, not rebuilt here): only what AdHelper calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a plain green bar named AdMob. */
public class AdView extends TextView {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("AdMob banner");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(120, 200, 80));
        setGravity(Gravity.CENTER);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Ignored here, though the SDK requires it before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.answer(listener, null);
    }

    /** No refresh runs here, so there is none to stop or start again. */
    public void pause() {
    }

    public void resume() {
    }
}
