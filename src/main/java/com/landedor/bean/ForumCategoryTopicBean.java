/*
 * Holds one forum category with a page of its topics: DataBean pairs a CategoryBean summary with a
 * TopicBean, and TopicBean in turn wraps items, paging _meta and _links. Each topic item carries
 * counts, title, summary, creation time, url, a list of thumbnail strings and a PosterBean for its
 * author. Callers walk data, then topic, then items to reach a single post.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为json对象
 */

public class ForumCategoryTopicBean {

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

        public CategoryBean category;
        public TopicBean topic;

        public CategoryBean getCategory() {
            return category;
        }

        public TopicBean getTopic() {
            return topic;
        }

        public static class CategoryBean {

            public String name;
            /**
             * topic_count is an int here, while ForumCategoryBean stores the same key as a String;
             * only name has a getter.
             */
            public int topic_count;
            public String description;

            public String getName() {
                return name;
            }

        }

        public static class TopicBean {

            /**
             * Paging lives on TopicBean, one level deeper than in ForumListBean, where _meta sits
             * directly on DataBean.
             */
            public MetaBean _meta;
            public LinksBean _links;
            public List<ItemsBean> items;

            public MetaBean getMeta() {
                return _meta;
            }

            public List<ItemsBean> getItems() {
                return items;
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

            public static class ItemsBean {

                /**
                 * browse_count, comment_count and thumbs_up are ints; only browse_count has a
                 * getter, the other two are read through the fields.
                 */
                public int browse_count;
                public String url;
                public int comment_count;
                public String topic_id;
                public int thumbs_up;
                public String title;
                /**
                 * created_at is a String and is returned unparsed by getCreatedAt.
                 */
                public String created_at;
                public PosterBean poster;
                /**
                 * thumbnail is a list of strings, so a topic may carry any number of thumbnails,
                 * including none.
                 */
                public List<String> thumbnail;
                public String summary;

                public int getBrowseCount() {
                    return browse_count;
                }


                public String getCreatedAt() {
                    return created_at;
                }

                public PosterBean getPoster() {
                    return poster;
                }

                public List<String> getThumbnail() {
                    return thumbnail;
                }

                public String getTopicId() {
                    return topic_id;
                }


                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }

                public String getSummary() {
                    return summary;
                }


                /**
                 * PosterBean exposes only nickname through a getter; avatar and uid are read from
                 * the public fields.
                 */
                public static class PosterBean {

                    public String avatar;
                    public String nickname;
                    public String uid;

                    public String getNickname() {
                        return nickname;
                    }

                }
            }

            /**
             * Links hold self, first and last only, each as its own one-field class with no
             * getter.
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
}
