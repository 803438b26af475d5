/*
 * Mutable record that ties a Baidu map Marker to the userid, name, face, phone and address set on
 * it; every field has a setter. address can be set but has no getter here, so it cannot be read
 * back through this class.
 */
package com.melnorel.massageapplication.bean;

import com.baidu.mapapi.map.Marker;

/**
 * 地图上技师标注
 */
public class MarkerBean {
    private String userid;
    private Marker marker;
    private String name;
    private String face;
    private String phone;
    private String address;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
