package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the Baidu map SDK: a marker image. */
public class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("marker image could not be decoded");
        }
        this.bitmap = bitmap;
    }

    public void recycle() {
        bitmap = null;
    }
}
