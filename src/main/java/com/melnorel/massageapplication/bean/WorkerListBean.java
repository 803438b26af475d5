/*
 * Parses a list response whose entries reuse every WorkerDetailBean.PdBean field and add a service
 * string.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class WorkerListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** 技师列表项：技师资料加所提供的服务 */
    public static class ListBean extends WorkerDetailBean.PdBean {
        private String service;

        public String getService() {
            return service;
        }
    }
}
