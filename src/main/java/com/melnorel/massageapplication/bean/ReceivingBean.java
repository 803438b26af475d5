/*
 * List of listBean rows with tm, name and allmoney Strings. ReceivingAdapter writes each of them
 * straight into a TextView, so the text appears exactly as stored.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class ReceivingBean {
    private List<listBean> list;

    public List<listBean> getList() {
        return list;
    }

    public static class listBean {
        private String tm;
        private String name;
        private String allmoney;

        public String getTm() {
            return tm;
        }

        public String getName() {
            return name;
        }

        public String getAllmoney() {
            return allmoney;
        }
    }
}
