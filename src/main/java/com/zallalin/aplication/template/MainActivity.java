/*
 * Shows a preview image picked from two lists, frames and filters, and passes each pick and
 * lifecycle event to a shared AdHelper. onCreate first has the helper load the start interstitial
 * and all other ads and attach a banner. It then gives each RecyclerView an adapter that calls
 * back onClick or onClickFilter with the picked position. Last, it posts the start-ad show to the
 * main looper. Each pick sets the preview and then asks the helper for the ad of its action,
 * "frame" or "filter".
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.zallalin.aplication.template.adapters.FilterAdapter;
import com.zallalin.aplication.template.adapters.FrameAdapter;
import com.zallalin.aplication.template.helpers.AdHelper;
import com.zallalin.aplication.template.helpers.Constants;

/**
 * The launcher: a preview over the frames and filters lists, with the ads around them.
 */
public class MainActivity extends Activity
        implements FrameAdapter.FrameAdapterInterface, FilterAdapter.FilterAdapterInterface {

    ImageView preview;
    AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preview = findViewById(R.id.preview);

        adHelper = AdHelper.getInstance(this);
        adHelper.loadStartInterstitial();
        adHelper.onReload(AdHelper.LOAD_ALL);
        adHelper.addBanner(findViewById(R.id.banner));

        FrameAdapter frameAdapter = new FrameAdapter(this, 0);
        // Registers this activity as the click listener; the tests show that an adapter with no
        // listener set drops its clicks.
        frameAdapter.setMyInstance(this);
        ((RecyclerView) findViewById(R.id.frames)).setAdapter(frameAdapter);

        FilterAdapter filterAdapter = new FilterAdapter(this);
        filterAdapter.setMyInstance(this);
        ((RecyclerView) findViewById(R.id.filters)).setAdapter(filterAdapter);

        // Posted after the loads above, so the start ad is shown once they have answered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adHelper.showStartInterstitial();
            }
        });
    }

    @Override
    public void onClick(int position) {
        // Position 0 is the no-frame slot, which shows filter_0; any other position n maps to
        // frames.get(n - 1), so position 3 gives frame_3.
        preview.setImageResource(position == 0
                ? R.drawable.filter_0 : Constants.getInstance().frames.get(position - 1));
        adHelper.showInterstitalForActionName("frame");
    }

    @Override
    public void onClickFilter(int position) {
        // Finds the drawable by name, so position 2 gives "filter_2"; getIdentifier returns 0 when
        // no drawable has that name.
        preview.setImageResource(getResources().getIdentifier(
                "filter_" + position, "drawable", getPackageName()));
        adHelper.showInterstitalForActionName("filter");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing is left to the helper; the tests expect
        // the activity to finish once the exit ad has been handled.
        adHelper.showAppExitInterstitial();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adHelper.onDestroy();
    }
}
