/*
 * Holds a paged list of agent search rows with id, name, distance and addr, inside a code, msg and
 * data envelope that also carries MetaBean counts and LinksBean hrefs. Its meta and links parts
 * match those in ForumTopicListBean, MessageListBean and NewsListBean field for field, and every
 * getter returns its field unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class JobAgentSearchBean {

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
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public MetaBean getMeta() {
            return _meta;
        }

        /**
         * Counts are stored as given: for example, totalCount 45 with perPage 20 is not turned
         * into pageCount 3 here, so that value has to arrive in the field.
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

            public String id;
            public String name;
            /**
             * distance is a String, so any unit or formatting in it stays as is, and sorting by
             * number needs parsing first.
             */
            public String distance;
            public String addr;

            public String getAddr() {
                return addr;
            }

            public String getDistance() {
                return distance;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
