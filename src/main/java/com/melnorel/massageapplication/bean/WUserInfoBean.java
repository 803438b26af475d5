/*
 * Read-only holder for a response whose pd object carries six profile strings; with getters only,
 * it is filled by reflection, and pd stays null when the key is missing.
 */
package com.melnorel.massageapplication.bean;

public class WUserInfoBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String face;
        private String name;
        private String introduce;
        private String sex;
        private String birthday;
        private String phone;

        public String getFace() {
            return face;
        }

        public String getName() {
            return name;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getPhone() {
            return phone;
        }
    }
}
