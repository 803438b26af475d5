package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/** Stand-in for Fresco: images are loaded by Glide (see SimpleDraweeView), so there is nothing to set up. */
public class Fresco {

    /**
     * Does nothing in this stub, unlike Fresco, which sets up its image pipeline here.
     */
    public static void initialize(Context context) {
    }
}
