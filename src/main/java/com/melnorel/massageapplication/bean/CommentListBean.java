/*
 * Holds a list of listBean entries with seven String fields, each with a getter. Because star is a
 * String, any numeric use of it needs parsing first.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

public class CommentListBean {
    private List<listBean> list;

    public List<listBean> getList() {
        return list;
    }

    public static class listBean {
        private String id;
        private String name;
        private String content;
        private String crttm;
        private String star;
        private String imgs;
        private String answer;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCrttm() {
            return crttm;
        }

        public String getStar() {
            return star;
        }

        public String getImgs() {
            return imgs;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * This is the only setter in the class. It writes to this entry object, so every holder of
         * the same listBean sees the new answer.
         */
        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
