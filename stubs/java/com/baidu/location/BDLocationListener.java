package com.baidu.location;

/** Stand-in for the Baidu location SDK: hands on to the host's android.location. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
