/*
 * List of ListBean entries, each exposing id, img, name, part, permoney and tmlong as Strings
 * through getters, with no setters. Any arithmetic on permoney or tmlong needs parsing, and
 * getList is null if list was never set.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class ProBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String img;
        private String name;
        private String part;
        private String permoney;
        private String tmlong;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPart() {
            return part;
        }

        public String getPermoney() {
            return permoney;
        }

        public String getTmlong() {
            return tmlong;
        }
    }
}
