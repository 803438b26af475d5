/*
 * List of ListBean results with id, type, img, name and remark Strings plus a nested DataBean.
 * DataBean adds nothing to WorkerDetailBean.PdBean, so it carries exactly that class's fields and
 * getters and can be passed wherever a WorkerDetailBean.PdBean is expected.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class SearchListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String type;
        private String img;
        private String name;
        private String remark;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        /** 技师资料 */
        public static class DataBean extends WorkerDetailBean.PdBean {
        }
    }
}
