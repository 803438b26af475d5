package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Baidu map view: no tiles are drawn. Child 0 is the map surface, which lists the markers as
 * clickable images (a click on the surface is a click on the map centre); child 1 is the logo, which the app
 * removes; an info window's view is shown on top.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    final LinearLayout surface;
    private View infoView;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new LinearLayout(context);
        surface.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("Map");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        map = new BaiduMap(this);
        surface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMap();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored: no zoom controls are drawn, unlike Baidu's view.
     */
    public void showZoomControls(boolean show) {
    }

    void showInfo(View view) {
        if (infoView != null) {
            removeView(infoView);
        }
        infoView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * These lifecycle calls do nothing here, while Baidu's view needs them to pause and free its
     * map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
