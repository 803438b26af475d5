/*
 * Callback that receives a resolved province, city, district and coordinate.
 */
package com.melnorel.massageapplication.utils;

import com.baidu.mapapi.model.LatLng;

public interface LocationImp {

    void onSuccess(String province, String city, String district, LatLng latLng);
}
