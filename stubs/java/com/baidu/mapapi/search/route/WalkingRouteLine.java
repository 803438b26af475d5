package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu route search SDK. */
public class WalkingRouteLine extends RouteLine {

    WalkingRouteLine(int distance, int duration) {
        super(distance, duration);
    }
}
