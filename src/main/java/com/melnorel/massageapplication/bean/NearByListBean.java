/*
 * Holds a list of ListBean entries with userid, name, face, phone, address, lat and lon, all
 * Strings with getters only. Using lat or lon as numbers needs Double.parseDouble or similar,
 * which throws on null or malformed text.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class NearByListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String userid;
        private String name;
        private String face;
        private String phone;
        private String address;
        private String lat;
        private String lon;

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getFace() {
            return face;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
