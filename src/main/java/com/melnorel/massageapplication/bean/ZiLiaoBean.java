/*
 * Holds a list of name and content string pairs; the list stays null when the response lacks a
 * list key.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class ZiLiaoBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
