package com.melnorel.massageapplication.bean;

public class DateBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String tmcount;

        public String getTmcount() {
            return tmcount;
        }
    }
}
