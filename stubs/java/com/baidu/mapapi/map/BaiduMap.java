package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map: keeps the map's centre, the markers and the info window, and tells the listeners
 * when the centre moves, the map or a marker is clicked. Overlays may be added from any thread.
 */
public class BaiduMap {
    private final MapView mapView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(null);
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Empty, unlike the Baidu map, which draws the device's location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Nothing animates here, unlike the Baidu map: the status changes at once, then start,
        // change and finish fire together.
        status = update.status;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(status);
                    statusListener.onMapStatusChange(status);
                    statusListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Only markers work here; other overlay options throw ClassCastException.
        final MarkerOptions o = (MarkerOptions) options;
        final Marker marker = new Marker(o.position);
        main.post(new Runnable() {
            @Override
            public void run() {
                ImageView view = new ImageView(mapView.getContext());
                view.setImageBitmap(o.icon.bitmap);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (markerListener != null) {
                            markerListener.onMarkerClick(marker);
                        }
                    }
                });
                marker.view = view;
                mapView.surface.addView(view);
            }
        });
        return marker;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mapView.showInfo(infoWindow.view);
    }

    public void hideInfoWindow() {
        mapView.showInfo(null);
    }

    void clickMap() {
        if (clickListener != null) {
            // Reports the map centre, not the tapped point as the Baidu map does.
            clickListener.onMapClick(status.target);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
