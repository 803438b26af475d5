/*
 * List of ListBean rows with crttm, type and money Strings. RecordAdapter places money between
 * "消费¥" and " 元", so "12.5" reads "消费¥12.5 元".
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class RecordBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String crttm;
        private String type;
        private String money;

        public String getCrttm() {
            return crttm;
        }

        public String getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }
    }
}
