/*
 * Holds a paged list of JobSearchItemBean rows with MetaBean counts and LinksBean hrefs inside a
 * code, msg and data envelope. Its links carry self, next and last instead of the first href that
 * the other paged beans hold, so there is no first href to read.
 */
package com.landedor.bean;

import java.util.List;

public class JobSearchBean {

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

        public MetaBean _meta;
        public LinksBean _links;
        public List<JobSearchItemBean> items;

        public List<JobSearchItemBean> getItems() {
            return items;
        }

        public MetaBean getMeta() {
            return _meta;
        }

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

        public static class LinksBean {

            public SelfBean self;
            /**
             * next is an object separate from self and last; when absent it stays null, so callers
             * must check it before reading href.
             */
            public NextBean next;
            public LastBean last;

            public static class SelfBean {

                public String href;

            }

            public static class NextBean {

                public String href;

            }

            public static class LastBean {

                public String href;

            }
        }

    }
}
