/*
 * Full-screen image viewer: reads a list of names and an index from the intent, loads the chosen
 * one with Glide from a fixed server path into a black, fit-centred ImageView, and closes on any
 * tap.
 */
package com.melnorel.massageapplication.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnorel.massageapplication.R;

import java.util.ArrayList;

/**
 * 查看大图，点击关闭
 */
public class ImageEyeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        int index = getIntent().getIntExtra("image_index", 0);
        // A missing list or an index past the end leaves the view empty instead of loading
        // anything.
        if (urls != null && index < urls.size()) {
            // The extra holds a file name appended to the download path, not a full URL;
            // loading_pic shows while loading and default_heard on failure.
            Glide.with(this).load("http://203.0.113.10:8080/massage/appdownload/download/" + urls.get(index))
                    .placeholder(R.drawable.loading_pic).error(R.drawable.default_heard).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
