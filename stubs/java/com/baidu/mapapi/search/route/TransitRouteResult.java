package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu route search SDK. */
public class TransitRouteResult extends com.baidu.mapapi.search.core.SearchResult {
}
