/*
 * Read-only holder for a list of ListBean items, each with a url and a newscount String; there are
 * no setters.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class BannerBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String url;
        private String newscount;

        public String getUrl() {
            return url;
        }

        public String getNewscount() {
            return newscount;
        }
    }
}
