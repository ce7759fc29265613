/*
 * Holds a paged list of rows with nid, thumbnail, title and created_at, inside a code, msg and
 * data envelope with MetaBean counts and LinksBean self, first and last hrefs. Each getter returns
 * its field unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class NewsListBean {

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
        /**
         * items stays null, not empty, when never assigned, so callers check for null before
         * iterating.
         */
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public MetaBean getMeta() {
            return _meta;
        }

        public static class MetaBean {

            /**
             * The counts are independent fields: for instance, totalCount 25, perPage 10 and
             * pageCount 2 would be stored without complaint, because nothing compares them.
             */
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

        public static class ItemsBean {

            public String nid;
            /**
             * thumbnail is a single String here, whereas ForumTopicListBean holds a list of
             * thumbnail strings.
             */
            public String thumbnail;
            public String title;
            public String created_at;

            public String getCreatedAt() {
                return created_at;
            }

            public String getNid() {
                return nid;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
