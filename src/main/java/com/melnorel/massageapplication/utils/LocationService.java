/*
 * Builds a Baidu location client with GPS enabled, bd09ll coordinates and address lookup turned
 * on; no method here starts the client or registers a listener on it.
 */
package com.melnorel.massageapplication.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 全局定位服务
 */
public class LocationService {
    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }
}
