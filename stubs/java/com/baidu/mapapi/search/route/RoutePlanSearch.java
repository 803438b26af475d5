package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

/**
 * Stand-in for the Baidu route search SDK: the route is the straight line between the two points, its
 * duration that line at a plain speed (40 km/h driving, 4.5 km/h walking); answered on the main thread.
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    private static int metres(PlanNode from, PlanNode to) {
        return (int) Math.round(DistanceUtil.getDistance(from.location, to.location));
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        // Unlike the Baidu service, no roads are searched: one line of straight-line length, timed
        // at 40 km/h, so 150 m takes 13.5 s, cut to 13.
        final int d = metres(option.from, option.to);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(new DrivingRouteResult(
                        Collections.singletonList(new DrivingRouteLine(d, (int) (d / (40 / 3.6))))));
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final int d = metres(option.from, option.to);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetWalkingRouteResult(new WalkingRouteResult(
                        Collections.singletonList(new WalkingRouteLine(d, (int) (d / (4.5 / 3.6))))));
            }
        });
        return true;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void destroy() {
        listener = null;
    }
}
