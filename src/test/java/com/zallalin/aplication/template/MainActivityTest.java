/*
 * Checks MainActivity's two lists, its preview and the order of its ads under Robolectric. Each
 * test first clears static ad state, then starts a new activity and idles the main looper so
 * posted work, such as the start interstitial, has run. shownRes reads back which drawable
 * resource an ImageView was given, so the assertions compare resource ids rather than pixels.
 */
package com.zallalin.aplication.template;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallalin.aplication.template.adapters.FrameAdapter;
import com.zallalin.aplication.template.helpers.CleanState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.zallalin.aplication.template.helpers.CleanState.adOnScreen;
import static com.zallalin.aplication.template.helpers.CleanState.closeAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void start() throws Exception {
        // The AdHelper singleton and its static flags outlive a test, so they are cleared before
        // the activity builds its own helper.
        CleanState.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private static int shownRes(View image) {
        // Robolectric's drawable shadow records the resource id that the drawable was created
        // from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void frameListShowsNoFrameSlotThenEachFrame() {
        RecyclerView frames = list(R.id.frames);
        // Six items: the no-frame slot plus the five frames.
        assertEquals(6, frames.getAdapter().getItemCount());
        assertEquals(R.drawable.filter_0, shownRes(frames.getChildAt(0)));
        // Each item's tag holds its adapter position.
        assertEquals(0, frames.getChildAt(0).getTag());
        assertEquals(R.drawable.frame_3, shownRes(frames.getChildAt(3)));
        assertEquals(3, frames.getChildAt(3).getTag());

        frames.getChildAt(3).performClick();
        assertEquals(R.drawable.frame_3, shownRes(activity.preview));

        // A click before a listener is set is dropped.
        FrameAdapter unheard = new FrameAdapter(activity, 0);
        // No assertion follows: the test passes as long as a click with no listener set throws
        // nothing.
        FrameAdapter.ViewHolder holder = unheard.createViewHolder(frames, 0);
        unheard.bindViewHolder(holder, 1);
        holder.itemView.performClick();
    }

    @Test
    public void filterListShowsTwentyOneFilters() {
        RecyclerView filters = list(R.id.filters);
        // Twenty-one filters, filter_0 through filter_20; item 20 is bound by hand because it may
        // lie outside the laid-out children.
        assertEquals(21, filters.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = filters.getAdapter().createViewHolder(filters, 0);
        filters.getAdapter().bindViewHolder(holder, 20);
        assertEquals(R.drawable.filter_20, shownRes(holder.itemView));

        filters.getChildAt(2).performClick();
        assertEquals(R.drawable.filter_2, shownRes(activity.preview));
    }

    @Test
    public void startShowsListsBannerAndAdsAndBackCloses() {
        // The start ad is up after setup; it is closed so it does not hold back the later action
        // ads.
        assertEquals("Facebook interstitial", adOnScreen());
        closeAd();
        FrameLayout banner = activity.findViewById(R.id.banner);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        // The "frame" action fires on every second pick.
        list(R.id.frames).getChildAt(1).performClick();
        assertNull(adOnScreen());
        list(R.id.frames).getChildAt(2).performClick();
        assertEquals("Facebook interstitial", adOnScreen());
        // The preview still changes when an ad fires: position 2 maps to frame_2.
        assertEquals(R.drawable.frame_2, shownRes(activity.preview));
        closeAd();

        assertFalse(activity.isFinishing());
        // Back shows the Facebook exit ad, and the activity is expected to be finishing while that
        // ad is still on screen.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("Facebook interstitial", adOnScreen());
        assertTrue(activity.isFinishing());
    }
}
