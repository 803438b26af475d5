/*
 * Wraps a single PdBean with nine read-only String fields. It shares permoney, tmlong, img, name
 * and part with ProBean.ListBean, but it is a separate class, so neither can be passed where the
 * other is expected. effect, notice, content and hint appear only here.
 */
package com.melnorel.massageapplication.bean;

public class ProDetailBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String permoney;
        private String tmlong;
        private String img;
        private String name;
        private String part;
        private String effect;
        private String notice;
        private String content;
        private String hint;

        public String getPermoney() {
            return permoney;
        }

        public String getTmlong() {
            return tmlong;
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

        public String getEffect() {
            return effect;
        }

        public String getNotice() {
            return notice;
        }

        public String getContent() {
            return content;
        }

        public String getHint() {
            return hint;
        }
    }
}
