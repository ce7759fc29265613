/*
 * Holds a paged list of topic entries under a status code and message. The outer object carries
 * code, msg and data; data carries the _meta counters, the _links hrefs and the items list.
 * Callers reach the rows through getData().getItems(). Nothing here computes or checks values, and
 * every getter returns its field as stored.
 */
package com.landedor.bean;

import java.util.List;

public class ProfileTopicsBean {

    /**
     * An int that is never assigned reads as 0, so a 0 here cannot be told apart from a missing
     * value.
     */
    public int code;
    public String msg;
    /**
     * Stays null until assigned, so getData().getItems() throws NullPointerException when data is
     * absent.
     */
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

        /**
         * No getter reads _links, so its href strings are reached through the public fields, e.g.
         * data._links.next.href.
         */
        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;

        /**
         * The getter name drops the underscore of _meta. It returns null when _meta was never
         * assigned.
         */
        public MetaBean getMeta() {
            return _meta;
        }
        /**
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * bean.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public static class MetaBean {

            /**
             * Four plain counters with no link enforced between them, and each is 0 until set.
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

            public String topic_id;
            public String title;
            public String url;
            /**
             * browse_count, comment_count and thumbs_up are ints, unlike the String topic_id, and
             * each reads 0 when unset.
             */
            public int browse_count;
            public int comment_count;
            public int thumbs_up;
            public String created_at;
            /**
             * A list of Strings here, whereas RentCollectBean's thumbnail is a single String.
             */
            public List<String> thumbnail;

            public int getBrowseCount() {
                return browse_count;
            }
            public int getCommentCount() {
                return comment_count;
            }
            public String getCreatedAt() {
                return created_at;
            }
            public List<String> getThumbnail() {
                return thumbnail;
            }
            public String getTitle() {
                return title;
            }
            public int getThumbsUp() {
                return thumbs_up;
            }
            public String getTopicId() {
                return topic_id;
            }
            public String getUrl() {
                return url;
            }
        }

        /**
         * Holds four links, each a separate one-field class holding href. The classes have the
         * same shape but are distinct types, so one cannot be assigned to another.
         */
        public static class LinksBean {
            public SelfBean self;
            public NextBean next;
            public LastBean last;
            public FirstBean first;

            public static class NextBean {
                public String href;
            }

            public static class LastBean {
                public String href;
            }

            public static class FirstBean {
                public String href;
            }

            public static class SelfBean {
                public String href;
            }
        }

    }
}
