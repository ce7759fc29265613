/*
 * Holds one page of company search results: DataBean carries the items list, a _meta block with
 * paging counts and a _links block of href strings. Each item has an id, a name, a distance string
 * and its own job list.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为json对象
 */

public class CompanySearchBean {

    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean {

        /**
         * _meta and _links keep their leading underscores; only _meta has a getter, getMeta, and
         * _links is read through the field.
         */
        public MetaBean _meta;
        public LinksBean _links;
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }


        public MetaBean getMeta() {
            return _meta;
        }


        public static class ItemsBean {

            public String id;
            public String name;
            /**
             * distance is held as a String, so any numeric use needs parsing by the caller.
             */
            public String distance;
            public List<JobsBean> jobs;

            public String getDistance() {
                return distance;
            }

            public String getId() {
                return id;
            }

            public List<JobsBean> getJobs() {
                return jobs;
            }

            public String getName() {
                return name;
            }


            /**
             * Each search item carries its own job list of id and name pairs, typed by this nested
             * class.
             */
            public static class JobsBean {

                public String id;
                public String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

            }
        }

        /**
         * Paging counts are stored as plain ints, with no check that currentPage lies within
         * pageCount or that they agree with totalCount.
         */
        public static class MetaBean {

            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;

            public int getCurrentPage() {
                return currentPage;
            }

            public int getPageCount() {
                return pageCount;
            }

            public int getPerPage() {
                return perPage;
            }


            public int getTotalCount() {
                return totalCount;
            }


        }

        /**
         * Self, first and last links are three separate classes with one href each and no getters.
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
