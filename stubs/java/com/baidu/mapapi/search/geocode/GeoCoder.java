package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK: reverse geocoding through the host's android.location.Geocoder,
 * answered on the main thread.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String address = null, city = null;
                try {
                    // The point goes to the host Geocoder unconverted, unlike the Baidu service,
                    // which reads it as Baidu coordinates.
                    List<Address> found = SDKInitializer.getGeocoder(SDKInitializer.getContext())
                            .getFromLocation(option.location.latitude, option.location.longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        address = found.get(0).getAddressLine(0);
                        city = found.get(0).getLocality();
                    }
                } catch (Exception ignored) {
                }
                ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, city);
                if (address == null) {
                    result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
