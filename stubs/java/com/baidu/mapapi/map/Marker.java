package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK: a marker on the map, shown by the MapView as a clickable image. */
public class Marker extends Overlay {
    private volatile LatLng position;
    View view;

    Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The shown image does not move, unlike Baidu's marker.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }
}
