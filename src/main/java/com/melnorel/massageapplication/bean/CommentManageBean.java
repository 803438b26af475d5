/*
 * Wraps a single PdBean with eleven String fields, all read through getters only. Because every
 * value is a String, arithmetic on fields such as star, percent or allcount needs parsing, and a
 * missing value reads as null.
 */
package com.melnorel.massageapplication.bean;

public class CommentManageBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String star;
        private String attitude;
        private String skill;
        private String talk;
        private String speed;
        private String look;
        /**
         * percent is held as text, so any formatting or conversion is left to the caller.
         */
        private String percent;
        private String allcount;
        private String hcount;
        private String mcount;
        private String lcount;

        public String getStar() {
            return star;
        }

        public String getAttitude() {
            return attitude;
        }

        public String getSkill() {
            return skill;
        }

        public String getTalk() {
            return talk;
        }

        public String getSpeed() {
            return speed;
        }

        public String getLook() {
            return look;
        }

        public String getPercent() {
            return percent;
        }

        public String getAllcount() {
            return allcount;
        }

        public String getHcount() {
            return hcount;
        }

        public String getMcount() {
            return mcount;
        }

        public String getLcount() {
            return lcount;
        }
    }
}
