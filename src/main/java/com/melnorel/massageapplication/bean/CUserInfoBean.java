/*
 * Wraps a single PdBean, reached through getPd, whose six String fields have getters and no
 * setters, so code holding the object cannot change them. getPd returns null if pd was never set,
 * so callers check it before reading fields.
 */
package com.melnorel.massageapplication.bean;

public class CUserInfoBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String account;
        private String face;
        private String name;
        private String sex;
        private String birthday;
        private String phone;

        public String getAccount() {
            return account;
        }

        public String getFace() {
            return face;
        }

        public String getName() {
            return name;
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
