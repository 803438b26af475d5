/*
 * Holds a list of period entries, each with two time strings and its own list of
 * ReceivingBean.listBean rows.
 */
package com.melnorel.massageapplication.bean;

import java.util.ArrayList;
import java.util.List;

public class YearsRceivingBean {
    private List<listBean> list;

    public List<listBean> getList() {
        return list;
    }

    public static class listBean {
        private String tmstr;
        private String tm;

        public String getTmstr() {
            return tmstr;
        }

        public String getTm() {
            return tm;
        }

        /** 该月的收入明细 */
        private List<ReceivingBean.listBean> list = new ArrayList<>();

        public List<ReceivingBean.listBean> getList() {
            return list;
        }

        /**
         * setList can store null, which removes the empty-list default that lets callers iterate
         * without a null check.
         */
        public void setList(List<ReceivingBean.listBean> list) {
            this.list = list;
        }
    }
}
