/*
 * Plain data holder for a paged topic list: an outer envelope of code, msg and data, where data
 * carries paging counts in MetaBean, self/first/last hrefs in LinksBean and the topic rows in
 * ItemsBean. Every value sits in a public field, and each getter returns that field as is, with no
 * checks, copies or derived values. Nested reads go from data to items or meta, and any level can
 * be null when it was never set.
 */
package com.landedor.bean;

import java.util.List;

public class ForumTopicListBean {

    /**
     * An int that is never assigned stays 0, so getCode cannot tell a missing code from a real 0.
     */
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
        /**
         * _links has no getter, so callers read the hrefs through the public fields.
         */
        public LinksBean _links;
        public List<ItemsBean> items;

        /**
         * Returns the stored list object itself, so changes a caller makes to it show up in this
         * bean too.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public MetaBean getMeta() {
            return _meta;
        }

        /**
         * The four counts are stored as given; nothing derives pageCount from totalCount and
         * perPage, and nothing keeps currentPage within pageCount.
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

            public String topic_id;
            public String title;
            public CategoryBean category;
            public PosterBean poster;
            public String created_at;
            public int browse_count;
            public int comment_count;
            /**
             * comment_count and thumbs_up, like category_id and the poster's uid and avatar, have
             * no getters and are read through the fields.
             */
            public int thumbs_up;
            public String url;
            public List<String> thumbnail;

            public int getBrowseCount() {
                return browse_count;
            }

            public CategoryBean getCategory() {
                return category;
            }

            public String getCreatedAt() {
                return created_at;
            }

            public PosterBean getPoster() {
                return poster;
            }

            public String getTitle() {
                return title;
            }

            public List<String> getThumbnail() {
                return thumbnail;
            }

            public String getTopicId() {
                return topic_id;
            }

            public String getUrl() {
                return url;
            }

            public static class CategoryBean {

                public String category_id;
                public String name;

                public String getName() {
                    return name;
                }
            }

            public static class PosterBean {

                public String uid;
                public String avatar;
                public String nickname;

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}
