/*
 * Wraps a single PdBean of eight read-only Strings, reached through getPd, which returns null if
 * pd was never set. Each value is returned unchanged by its getter, with no parsing or checks
 * here.
 */
package com.melnorel.massageapplication.bean;

public class RechargeBean {
    private PdBean pd;

    public PdBean getPd() {
        return pd;
    }

    public static class PdBean {
        private String no;
        private String orderinfo;
        private String partnerid;
        private String prepayid;
        private String nonce_str;
        /**
         * timestamp is a String, not a number, so it passes on as text unless the caller parses
         * it.
         */
        private String timestamp;
        private String sign;
        private String pvkey;

        public String getNo() {
            return no;
        }

        public String getOrderinfo() {
            return orderinfo;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getPvkey() {
            return pvkey;
        }
    }
}
