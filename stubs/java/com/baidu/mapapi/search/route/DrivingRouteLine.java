package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu route search SDK. */
public class DrivingRouteLine extends RouteLine {

    DrivingRouteLine(int distance, int duration) {
        super(distance, duration);
    }
}
