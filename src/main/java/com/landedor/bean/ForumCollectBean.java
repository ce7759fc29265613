/*
 * Holds one page of collected forum posts: DataBean wraps items, paging _meta and _links. Each
 * item has its own id and a PostBean with the post's title and creation time.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为json对象
 */

public class ForumCollectBean {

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

        public MetaBean getMeta() {
            return _meta;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Counts are kept as received; nothing checks currentPage against pageCount or totalCount
         * against the size of items.
         */
        public static class MetaBean {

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

        public static class LinksBean {

            public SelfBean self;
            public FirstBean first;
            public LastBean last;
            /**
             * This LinksBean adds a next link beside self, first and last; as a field it stays
             * null when not set, and no link class has a getter.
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

            public static class NextBean {

                public String href;


            }
        }

        public static class ItemsBean {

            /**
             * id sits on the collection item, while the nested post carries only title and
             * created_at.
             */
            public String id;
            public PostBean post;

            public String getId() {
                return id;
            }

            public PostBean getPost() {
                return post;
            }

            public static class PostBean {

                public String title;
                /**
                 * created_at is a String, returned unparsed by getCreatedAt.
                 */
                public String created_at;

                public String getCreatedAt() {
                    return created_at;
                }

                public String getTitle() {
                    return title;
                }

            }
        }
    }
}
