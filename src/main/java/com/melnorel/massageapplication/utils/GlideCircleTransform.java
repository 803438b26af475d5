/*
 * Wraps the library's circle-crop transformation under a local name and adds no behaviour of its
 * own.
 */
package com.melnorel.massageapplication.utils;

import android.content.Context;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Glide圆形图片
 */
public class GlideCircleTransform extends CropCircleTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
