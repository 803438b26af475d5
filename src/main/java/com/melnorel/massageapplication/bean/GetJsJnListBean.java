/*
 * Holds a list of ListBean entries with id, name and a status String. Only status has a setter, so
 * an entry's status can be changed in place while id and name stay read-only.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class GetJsJnListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
