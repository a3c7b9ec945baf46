// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what AdHelper calls.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a plain blue bar named Facebook, loaded again every REFRESH_MS until turned off. */
public class AdView extends TextView implements Ad {

    static final long REFRESH_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean autoRefresh = true;
    private boolean destroyed = false;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * placementId and adSize are ignored in this stub: the bar is always 50 dp high and each load
     * answers from AdSettings.loadError, unlike the real SDK, which requests that placement at
     * that size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Facebook banner");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(59, 89, 152));
        setGravity(Gravity.CENTER);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.answer(new Runnable() {
            @Override
            public void run() {
                if (!destroyed)
                    listener.onAdLoaded(AdView.this);
                scheduleRefresh();
            }
        }, new AdSettings.ErrorCallback() {
            @Override
            public void onError(AdError adError) {
                if (!destroyed)
                    listener.onError(AdView.this, adError);
                scheduleRefresh();
            }
        });
    }

    private void scheduleRefresh() {
        if (autoRefresh && !destroyed)
            handler.postDelayed(refresh, REFRESH_MS);
    }

    public void disableAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
    }
}
