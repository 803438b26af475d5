/*
 * Read-only list of ListBean entries, each with seven String fields that have getters and no
 * setters. getList returns null if list was never set, and any field can likewise be null, so
 * readers check before use.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class MessageBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String startword;
        private String type;
        private String crttm;
        private String content;
        private String oid;
        private String status;

        public String getId() {
            return id;
        }

        public String getStartword() {
            return startword;
        }

        public String getType() {
            return type;
        }

        public String getCrttm() {
            return crttm;
        }

        public String getContent() {
            return content;
        }

        public String getOid() {
            return oid;
        }

        public String getStatus() {
            return status;
        }
    }
}
