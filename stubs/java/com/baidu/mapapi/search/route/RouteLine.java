package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu route search SDK. */
public class RouteLine {
    private final int distance;
    private final int duration;

    RouteLine(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** metres */
    public int getDistance() {
        return distance;
    }

    /** seconds */
    public int getDuration() {
        return duration;
    }
}
