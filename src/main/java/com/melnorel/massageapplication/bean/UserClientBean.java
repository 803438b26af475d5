/*
 * Wraps a single PdBean with twelve String fields, such as apptoken, userid and openid, exposed
 * only by getters, so code holding the object can read them but not change them.
 */
package com.melnorel.massageapplication.bean;

public class UserClientBean {
    private PdBean pd;

    /**
     * This returns null if pd was never set, so a chained call such as getPd().getUserid() needs a
     * check first.
     */
    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String apptoken;
        private String userid;
        private String phone;
        private String face;
        private String name;
        private String nickname;
        /**
         * This field is spelled acount, unlike account in CUserInfoBean.PdBean, and its getter is
         * getAcount, so code reading both classes must use each spelling.
         */
        private String acount;
        private String sex;
        private String birthday;
        private String status;
        private String no;
        private String openid;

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

        public String getNickname() {
            return nickname;
        }

        public String getAcount() {
            return acount;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getStatus() {
            return status;
        }

        public String getNo() {
            return no;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
