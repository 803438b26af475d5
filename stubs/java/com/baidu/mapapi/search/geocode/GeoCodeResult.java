package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu search SDK. */
public class GeoCodeResult extends com.baidu.mapapi.search.core.SearchResult {
}
