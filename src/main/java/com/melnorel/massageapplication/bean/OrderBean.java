/*
 * Read-only list of ListBean entries, each with fifteen String fields exposed only by getters.
 * getList returns null if list was never set. Every value stays as text, so any arithmetic, date
 * handling or status mapping is done by the caller.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class OrderBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String oid;
        private String img;
        private String jname;
        private String sname;
        /**
         * money and allmoney are separate Strings with nothing here linking them, so a shown total
         * comes straight from allmoney and is not computed.
         */
        private String money;
        /**
         * timelong and the later tmlong are distinct fields with similar names; each getter reads
         * only its own field.
         */
        private String timelong;
        private String allmoney;
        private String remark;
        /**
         * status is a raw String; this class maps it to nothing.
         */
        private String status;
        private String crttm;
        private String count;
        private String tmlong;
        private String sid;
        private String address;
        private String stm;

        public String getOid() {
            return oid;
        }

        public String getImg() {
            return img;
        }

        public String getJname() {
            return jname;
        }

        public String getSname() {
            return sname;
        }

        public String getMoney() {
            return money;
        }

        public String getTimelong() {
            return timelong;
        }

        public String getAllmoney() {
            return allmoney;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getCrttm() {
            return crttm;
        }

        public String getCount() {
            return count;
        }

        public String getTmlong() {
            return tmlong;
        }

        public String getSid() {
            return sid;
        }

        public String getAddress() {
            return address;
        }

        public String getStm() {
            return stm;
        }
    }
}
