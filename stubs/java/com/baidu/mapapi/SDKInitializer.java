package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK: keeps the application context for marker images, and the one host Geocoder
 * that the location and search stand-ins ask for addresses.
 */
public class SDKInitializer {
    private static Context context;
    private static Geocoder geocoder;
    private static Context geocoderContext;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null || geocoderContext != context.getApplicationContext()) {
            geocoderContext = context.getApplicationContext();
            geocoder = new Geocoder(geocoderContext, Locale.CHINA);
        }
        return geocoder;
    }
}
