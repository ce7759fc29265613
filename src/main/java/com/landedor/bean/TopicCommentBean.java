/*
 * Holds one page of comments. data carries the _meta counters, the _links hrefs and the comment
 * items, and each comment may carry a poster and a list of replies, each reply with its own
 * poster. Replies hold no reply list of their own, so the tree is two levels deep. Getters return
 * fields as stored with no checks, so lists and nested objects may be null.
 */
package com.landedor.bean;

import java.util.List;

public class TopicCommentBean {

    public int code;
    public String msg;
    /**
     * Stays null until assigned, so getData().getItems() needs a null check first.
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

        public LinksBean _links;
        public MetaBean _meta;
        /**
         * getItems returns this same list, so changes made through it show up in this bean.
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
             * Four int counters that default to 0, and none is derived from another here.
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

            public String id;
            public String image;
            public String content;
            public String created_at;
            /**
             * modify is an int with no rule on its values here, reading 0 when unset.
             */
            public int modify;
            public String updated_at;
            public String url;
            /**
             * Null when unset, so getPoster().getNickname() needs a check first.
             */
            public PosterBean poster;
            /**
             * floor and thumbs_up exist on comments but not on ReplyBean.
             */
            public int floor;
            public int thumbs_up;
            /**
             * getReply returns this list itself. It is null when no replies were assigned, so
             * loops over it need a check.
             */
            public List<ReplyBean> reply;

            public int getThumbsUp() {
                return thumbs_up;
            }
            public String getContent() {
                return content;
            }
            public String getCreatedAt() {
                return created_at;
            }
            public int getFloor() {
                return floor;
            }
            public String getId() {
                return id;
            }
            public int getModify() {
                return modify;
            }
            public String getImage() {
                return image;
            }
            public PosterBean getPoster() {
                return poster;
            }
            public List<ReplyBean> getReply() {
                return reply;
            }
            public String getUpdatedAt() {
                return updated_at;
            }
            public String getUrl() {
                return url;
            }

            /**
             * Has the same three String fields as ReplyBean.PosterBeanX but is a separate type, so
             * a PosterBeanX cannot be passed where a PosterBean is expected.
             */
            public static class PosterBean {

                public String uid;
                public String nickname;
                public String avatar;

                public String getAvatar() {
                    return avatar;
                }
                public String getNickname() {
                    return nickname;
                }
                public String getUid() {
                    return uid;
                }
            }

            /**
             * Carries id, image, content, created_at, updated_at, modify and poster, but no floor,
             * thumbs_up, url or reply list, so a reply cannot hold replies of its own.
             */
            public static class ReplyBean {

                public String id;
                public String image;
                public String content;
                public String created_at;
                public int modify;
                public String updated_at;
                /**
                 * Typed PosterBeanX, not PosterBean, and the two are not interchangeable.
                 */
                public PosterBeanX poster;

                public String getContent() {
                    return content;
                }
                public String getCreatedAt() {
                    return created_at;
                }
                public String getId() {
                    return id;
                }
                public String getImage() {
                    return image;
                }
                public PosterBeanX getPoster() {
                    return poster;
                }
                public int getModify() {
                    return modify;
                }
                public String getUpdatedAt() {
                    return updated_at;
                }

                public static class PosterBeanX {

                    public String uid;
                    public String nickname;
                    public String avatar;

                    public String getAvatar() {
                        return avatar;
                    }
                    public String getNickname() {
                        return nickname;
                    }
                    public String getUid() {
                        return uid;
                    }
                }
            }
        }

        /**
         * Holds self, first and last links, each a one-field href holder with no getters.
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
