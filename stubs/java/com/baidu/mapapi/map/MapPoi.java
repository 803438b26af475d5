package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK. */
public class MapPoi {
}
