/*
 * Holds a list of entries parsed from a response, each with six read-only strings. The int
 * buyCount is the only field with a setter, so it is the one value the UI can change after
 * parsing.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class WokerJNBean {
    private List<listBean> list;

    public List<listBean> getList() {
        return list;
    }

    public static class listBean {
        private String id;
        private String sid;
        private String img;
        private String name;
        private String tmlong;
        private String permoney;

        public String getId() {
            return id;
        }

        public String getSid() {
            return sid;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getTmlong() {
            return tmlong;
        }

        public String getPermoney() {
            return permoney;
        }

        /** 本地选择的数量 */
        private int buyCount;

        public int getBuyCount() {
            return buyCount;
        }

        /**
         * Accepts any int, including negatives, and nothing here clamps it; a freshly built entry
         * starts at 0.
         */
        public void setBuyCount(int buyCount) {
            this.buyCount = buyCount;
        }
    }
}
