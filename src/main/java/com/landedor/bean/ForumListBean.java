/*
 * Holds one page of forum posts: DataBean wraps items, paging _meta and _links with a next link.
 * Each item carries status, comment count, topic id, thumbs-up count, title, message and update
 * time.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为json对象
 */

public class ForumListBean {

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

        public static class ItemsBean {

            /**
             * status is an int here, while FleaListBean keeps its status as a String.
             */
            public int status;
            public int comment_count;
            public String topic_id;
            /**
             * thumbs_up has no getter and is read through the public field.
             */
            public int thumbs_up;
            public String title;
            public String message;
            /**
             * updated_at is a String, returned unparsed by getUpdatedAt.
             */
            public String updated_at;

            public int getCommentCount() {
                return comment_count;
            }


            public String getMessage() {
                return message;
            }

            public int getStatus() {
                return status;
            }


            public String getTitle() {
                return title;
            }

            public String getUpdatedAt() {
                return updated_at;
            }

            public String getTopicId() {
                return topic_id;
            }


        }

        /**
         * Counts are stored as received, with no check that currentPage is within pageCount.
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
            /**
             * next is present here and in ForumCollectBean but not in the other paged beans; as a
             * field it stays null when not set.
             */
            public NextBean next;

            public static class SelfBean {

                public String href;


            }

            public static class FirstBean {

                public String href;


            }

            public static class LastBean {

                public String href;


            }

            /**
             * NextBean, like the other link classes, exposes href only as a public field.
             */
            public static class NextBean {

                public String href;




            }
        }
    }
}
