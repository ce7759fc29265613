/*
 * Holds one topic with its category, poster, text, counters and media lists, under a code and
 * message. The getters return the fields unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class TopicContentBean {

    public int code;
    public String msg;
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

        public CategoryBean category;
        public PosterBean poster;
        public String title;
        public String url;
        public String created_at;
        public String content;
        public String updated_at;
        /**
         * The counters and flags are ints that read 0 when unset. collect_count and comment_count
         * have no getter and are read through the fields.
         */
        public int browse_count;
        public int collect_count;
        public int comment_count;
        public int type;
        public int modify;
        public int thumbs_up;
        /**
         * collect_me and thumbs_up_me are plain ints, and no range is enforced on them here.
         */
        public int collect_me;
        public int thumbs_up_me;
        /**
         * List<?> lets callers read elements only as Object and add nothing but null, since the
         * element type is not fixed here. videos has no getter.
         */
        public List<?> images;
        public List<?> videos;

        public int getThumbsUp() {
            return thumbs_up;
        }
        public int getBrowseCount() {
            return browse_count;
        }
        /**
         * Returns null when category was never assigned.
         */
        public CategoryBean getCategory() {
            return category;
        }
        public int getCollectMe() {
            return collect_me;
        }
        public String getContent() {
            return content;
        }
        public List<?> getImages() {
            return images;
        }
        public String getCreatedAt() {
            return created_at;
        }
        public int getModify() {
            return modify;
        }
        public PosterBean getPoster() {
            return poster;
        }
        public int getThumbsUpMe() {
            return thumbs_up_me;
        }
        public String getTitle() {
            return title;
        }
        public int getType() {
            return type;
        }
        public String getUrl() {
            return url;
        }
        public String getUpdatedAt() {
            return updated_at;
        }

        /**
         * Has the same three String fields as TopicCommentBean's PosterBean but is a distinct
         * class.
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

        public static class CategoryBean {

            public String category_id;
            public String name;

            public String getCategoryId() {
                return category_id;
            }
            public String getName() {
                return name;
            }
        }
    }
}
