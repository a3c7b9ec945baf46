/*
 * Lazily creates one shared holder of the frame drawable ids, where index i holds frame_(i + 1);
 * MainActivity reads it with a shift of one for its no-frame slot.
 */
package com.zallalin.aplication.template.helpers;

import com.zallalin.aplication.template.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the app's frames: one drawable per frame, frame_1 first.
 */
public class Constants {

    private static Constants mInstance = null;

    public ArrayList<Integer> frames = new ArrayList<>(Arrays.asList(
            R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5));

    /**
     * Synchronized, so two first calls on different threads cannot each create an instance.
     */
    public static synchronized Constants getInstance() {
        if (mInstance == null) {
            mInstance = new Constants();
        }
        return mInstance;
    }
}
