/*
 * A nested read-only tree: citylist holds CitylistBean entries, each entry has a list c of CBean,
 * and each CBean has a String n and a list a of ABean, each holding a String s. Any list is null
 * if it was never set, so code walking the tree checks every level.
 */
package com.melnorel.massageapplication.bean;

import java.util.List;

/**
 * assets/city.json：城市及其区县
 */
public class CityBean {
    private List<CitylistBean> citylist;

    public List<CitylistBean> getCitylist() {
        return citylist;
    }

    public static class CitylistBean {
        private List<CBean> c;

        public List<CBean> getC() {
            return c;
        }

        public static class CBean {
            private String n;
            private List<ABean> a;

            public String getN() {
                return n;
            }

            public List<ABean> getA() {
                return a;
            }

            public static class ABean {
                private String s;

                public String getS() {
                    return s;
                }
            }
        }
    }
}
