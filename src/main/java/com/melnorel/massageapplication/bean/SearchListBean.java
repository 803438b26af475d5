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

        public static class DataBean {
            private String userid;
            private String face;
            private String name;
            private String age;
            private String address;
            private String rank;
            private String cstatus;
            private String worktm;
            private String flag;
            private String ordernum;
            private String brower;
            private String introduce;
            private String discontent;
            private String star;
            private String discount;
            private String phone;
            private String lon;
            private String lat;
            private String distance;

            public String getUserid() {
                return userid;
            }

            public String getFace() {
                return face;
            }

            public String getName() {
                return name;
            }

            public String getAge() {
                return age;
            }

            public String getAddress() {
                return address;
            }

            public String getRank() {
                return rank;
            }

            public String getCstatus() {
                return cstatus;
            }

            public String getWorktm() {
                return worktm;
            }

            public String getFlag() {
                return flag;
            }

            public String getOrdernum() {
                return ordernum;
            }

            public String getBrower() {
                return brower;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getDiscontent() {
                return discontent;
            }

            public String getStar() {
                return star;
            }

            public String getDiscount() {
                return discount;
            }

            public String getPhone() {
                return phone;
            }

            public String getLon() {
                return lon;
            }

            public String getLat() {
                return lat;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }
        }
    }
}
