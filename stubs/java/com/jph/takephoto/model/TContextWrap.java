package com.jph.takephoto.model;

import android.app.Activity;

/** Small replacement for TakePhoto: the activity that asks. */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    /**
     * Activity only; TakePhoto also wraps fragments.
     */
    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
