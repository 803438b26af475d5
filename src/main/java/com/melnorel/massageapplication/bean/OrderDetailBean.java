/*
 * Wraps a single PdBean holding twenty-two String fields, read through getPd and getters only.
 * getPd returns null if pd was never set, so callers check it before reading any field.
 */
package com.melnorel.massageapplication.bean;

public class OrderDetailBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String oid;
        private String status;
        private String jname;
        private String jphone;
        /**
         * money and allmoney are stored separately; neither is derived from the other here.
         */
        private String money;
        private String img;
        /**
         * tmlong and timelong are both present as separate fields, each returned by its own
         * getter.
         */
        private String tmlong;
        private String count;
        private String sname;
        private String sid;
        /**
         * stm and etm are kept as raw Strings, so comparing them or measuring between them needs
         * parsing by the caller.
         */
        private String stm;
        private String etm;
        private String allmoney;
        private String cname;
        private String cphone;
        private String address;
        private String uface;
        /**
         * lat and lon are text; turning them into numbers with Double.parseDouble throws on null
         * or malformed values.
         */
        private String lat;
        private String lon;
        private String uname;
        private String tid;
        private String timelong;

        public String getOid() {
            return oid;
        }

        public String getStatus() {
            return status;
        }

        public String getJname() {
            return jname;
        }

        public String getJphone() {
            return jphone;
        }

        public String getMoney() {
            return money;
        }

        public String getImg() {
            return img;
        }

        public String getTmlong() {
            return tmlong;
        }

        public String getCount() {
            return count;
        }

        public String getSname() {
            return sname;
        }

        public String getSid() {
            return sid;
        }

        public String getStm() {
            return stm;
        }

        public String getEtm() {
            return etm;
        }

        public String getAllmoney() {
            return allmoney;
        }

        public String getCname() {
            return cname;
        }

        public String getCphone() {
            return cphone;
        }

        public String getAddress() {
            return address;
        }

        public String getUface() {
            return uface;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getUname() {
            return uname;
        }

        public String getTid() {
            return tid;
        }

        public String getTimelong() {
            return timelong;
        }
    }
}
