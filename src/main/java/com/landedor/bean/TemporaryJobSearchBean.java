/*
 * Holds one page of job search results. data carries the _meta counters, the _links hrefs and a
 * list of items with contact, place and other String values. Callers go through
 * getData().getItems() and getData().getMeta(), and each step may return null.
 */
package com.landedor.bean;

import java.util.List;

public class TemporaryJobSearchBean {

    public int code;
    public String msg;
    public DataBean data;

    public int getCode() {
        return code;
    }
    public String getMsg() {
        return msg;
    }
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public LinksBean _links;
        public MetaBean _meta;
        /**
         * getItems returns this list itself, not a copy, and it is null when never assigned.
         */
        public List<ItemsBean> items;

        public MetaBean getMeta() {
            return _meta;
        }
        public List<ItemsBean> getItems() {
            return items;
        }

        public static class MetaBean {

            /**
             * The counters default to 0, and nothing here ties them to the length of items.
             */
            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;

            public int getTotalCount() {
                return totalCount;
            }
            public int getPageCount() {
                return pageCount;
            }
            public int getCurrentPage() {
                return currentPage;
            }
            public int getPerPage() {
                return perPage;
            }
        }

        public static class ItemsBean {

            public String contact_person;
            /**
             * distance, jd and wd are Strings like the rest of the item, so numeric use needs a
             * null check and parsing.
             */
            public String distance;
            public String info;
            public String jd;
            public String phone;
            public String name;
            public String place;
            public String wd;

            public String getContactPerson() {
                return contact_person;
            }
            public String getDistance() {
                return distance;
            }
            public String getInfo() {
                return info;
            }
            public String getJd() {
                return jd;
            }
            public String getPhone() {
                return phone;
            }
            public String getName() {
                return name;
            }
            public String getPlace() {
                return place;
            }
            public String getWd() {
                return wd;
            }
        }

        /**
         * Holds three href holders, self, first and last, with no getters. Each is a distinct
         * class, so a SelfBean cannot stand in for a LastBean.
         */
        public static class LinksBean {

            public SelfBean self;
            public FirstBean first;
            public LastBean last;

            public static class SelfBean {

                public String href;
            }

            public static class FirstBean {

                public String href;
            }

            public static class LastBean {

                public String href;
            }
        }
    }
}
