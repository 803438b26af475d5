/*
 * Loads one remote image into an ImageView with Glide. The constructor keeps the activity, file
 * name and target view. loadPic appends the name to a fixed download path and starts the load on
 * the UI thread.
 */
package com.melnorel.massageapplication.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnorel.massageapplication.R;

public class GlideLoadingUtils {


    private Activity context;
    private ImageView imageView;
    private String url;

    public GlideLoadingUtils(Activity context, String url, ImageView imageView) {
        this.context = context;
        this.url = url;
        this.imageView = imageView;
    }


    public void loadPic() {
        // Glide's into() has to run on the main thread, and runOnUiThread makes loadPic callable
        // from a background callback.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load("http://203.0.113.10:8080/massage/appdownload/download/" + url)
                        .error(R.drawable.loading_pic)
                        .placeholder(R.drawable.loading_pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(DeviceUtil.dp2px(context, 90.0F), DeviceUtil.dp2px(context, 90.0F))
                        .crossFade()
                        .into(imageView);
            }
        });
    }

}
