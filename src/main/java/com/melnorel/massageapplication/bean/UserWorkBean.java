/*
 * Read-only holder for one JSON response whose payload sits under a single pd object. Every
 * payload field is a String with a getter and no setter, so values can only be filled by
 * reflection, as the Gson calls elsewhere in this app do for similar beans. Callers read through
 * getPd() and must parse numeric-looking text themselves.
 */
package com.melnorel.massageapplication.bean;

public class UserWorkBean {
    /**
     * Stays null when the response has no pd key, so callers of getPd() must check it before
     * reading fields.
     */
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    /**
     * Static nested, so a JSON library can build it without an outer instance; under default Gson
     * naming each field name is also its JSON key.
     */
    public static class PdBean {
        private String apptoken;
        private String userid;
        private String phone;
        private String face;
        private String name;
        private String no;
        private String account;
        private String star;
        private String flag;
        private String address;
        /**
         * Longitude and latitude arrive as text; parse them with Double.parseDouble before passing
         * them to JfUtility.getDistance, which takes longitude first.
         */
        private String lon;
        private String lat;
        private String status;
        private String brower;
        private String ordernum;
        private String attitude;
        private String speed;
        private String skill;
        private String look;
        private String talk;
        private String introduce;
        private String worktm;
        private String openid;
        private String collect;

        public String getApptoken() {
            return apptoken;
        }

        public String getUserid() {
            return userid;
        }

        public String getPhone() {
            return phone;
        }

        public String getFace() {
            return face;
        }

        public String getName() {
            return name;
        }

        public String getNo() {
            return no;
        }

        public String getAccount() {
            return account;
        }

        public String getStar() {
            return star;
        }

        public String getFlag() {
            return flag;
        }

        public String getAddress() {
            return address;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }

        public String getStatus() {
            return status;
        }

        public String getBrower() {
            return brower;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public String getAttitude() {
            return attitude;
        }

        public String getSpeed() {
            return speed;
        }

        public String getSkill() {
            return skill;
        }

        public String getLook() {
            return look;
        }

        public String getTalk() {
            return talk;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getWorktm() {
            return worktm;
        }

        public String getOpenid() {
            return openid;
        }

        public String getCollect() {
            return collect;
        }
    }
}
