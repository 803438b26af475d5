/*
 * Holds one detail response under pd as string fields about a person, a place and ratings.
 * distance is the only field with a setter, so client code can fill it after parsing.
 * WorkerListBean.ListBean extends PdBean, so every field here also appears in each list entry.
 */
package com.melnorel.massageapplication.bean;

public class WorkerDetailBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    /**
     * Public, static and non-final because WorkerListBean.ListBean subclasses it; renaming or
     * removing a field changes both detail and list parsing.
     */
    public static class PdBean {
        private String userid;
        private String face;
        private String name;
        private String age;
        private String address;
        private String rank;
        private String cstatus;
        private String worktm;
        private String flag;
        private String ordernum;
        private String brower;
        private String introduce;
        private String discontent;
        private String star;
        private String discount;
        private String phone;
        private String lon;
        private String lat;
        private String distance;

        public String getUserid() {
            return userid;
        }

        public String getFace() {
            return face;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getAddress() {
            return address;
        }

        public String getRank() {
            return rank;
        }

        public String getCstatus() {
            return cstatus;
        }

        public String getWorktm() {
            return worktm;
        }

        public String getFlag() {
            return flag;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public String getBrower() {
            return brower;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getDiscontent() {
            return discontent;
        }

        public String getStar() {
            return star;
        }

        public String getDiscount() {
            return discount;
        }

        public String getPhone() {
            return phone;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }

        public String getDistance() {
            return distance;
        }

        /**
         * Lets code store a computed value as text, overwriting whatever the response held, for
         * example a JfUtility.getDistance result of 1.2345 km formatted to a string.
         */
        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
