/*
 * Wraps a Baidu location client so that each fix carrying a city reaches a LocationImp callback as
 * address, city, district and a LatLng. The constructor sets the options and registers the
 * listener once. onStart and onStop then start and stop the client, each guarded by isStarted so
 * that repeated calls do nothing.
 */
package com.melnorel.massageapplication.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

/**
 * 定位工具：定位成功后通过LocationImp返回地址、城市、区县和经纬度
 */
public class LocationUtils {
    private LocationClient locationClient;

    public LocationUtils(Context context, final LocationImp locationImp) {
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes without a city are dropped silently, so the callback fires only for
                // results that include address data, and a failed fix never reaches locationImp.
                if (location == null || location.getCity() == null) {
                    return;
                }
                // The latitude and longitude are in bd09ll, the coordinate type set on the option
                // above.
                locationImp.onSuccess(location.getAddrStr(), location.getCity(), location.getDistrict(),
                        new LatLng(location.getLatitude(), location.getLongitude()));
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
    }

    public void onStart() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void onStop() {
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }
}
