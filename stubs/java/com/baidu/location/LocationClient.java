package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK: each start() reads the device's last known fix from the host's
 * LocationManager (and, when an address is asked for, the host's Geocoder that SDKInitializer keeps) and hands it to the listeners
 * on the main thread, again every scan span of 1000 ms or more while started. No fix, no callback.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    /** Delivers a fix, then again every scan span while started (no repeat for a span under 1000 ms). */
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            BDLocation location = started ? locate() : null;
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            // Only cached fixes are read and none is requested, whereas Baidu's client actively
            // locates.
            for (String provider : manager.getProviders(false)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) {
                    fix = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        // Baidu calls back even without a fix, with an error location type; here there is no
        // callback.
        if (fix == null) {
            return null;
        }
        String addr = null, city = null, district = null;
        if (option.needAddress) {
            try {
                List<Address> found = SDKInitializer.getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    addr = a.getAddressLine(0);
                    city = a.getLocality();
                    district = a.getSubLocality();
                }
            } catch (Exception ignored) {
            }
        }
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), addr, city, district);
    }
}
