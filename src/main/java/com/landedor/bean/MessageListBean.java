/*
 * Holds a paged list of rows, each with friend_id, an int status, nickname, avatar, message text,
 * an int message_type and send_at, inside a code, msg and data envelope with MetaBean counts and
 * LinksBean hrefs. Each getter returns its field unchanged, and nothing here sorts rows or formats
 * send_at.
 */
package com.landedor.bean;

import java.util.List;

public class MessageListBean {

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
         * The counts are stored as received, so a caller wanting the next page compares
         * currentPage with pageCount itself; for example, page 2 of 3 leaves one more page to
         * fetch.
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

            public String friend_id;
            public int status;
            public String nickname;
            public String avatar;
            public String message;
            /**
             * message_type and status are ints with no named constants here, so their values mean
             * something only to the code that reads them, and both read 0 when never set.
             */
            public int message_type;
            public String send_at;

            public String getAvatar() {
                return avatar;
            }

            public String getFriendId() {
                return friend_id;
            }

            public String getMessage() {
                return message;
            }

            public int getMessageType() {
                return message_type;
            }

            public String getSendAt() {
                return send_at;
            }

            public String getNickname() {
                return nickname;
            }

            public int getStatus() {
                return status;
            }

        }
    }
}
