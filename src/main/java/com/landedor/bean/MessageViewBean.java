/*
 * Holds one message thread view inside a code, msg and data envelope: a FriendBean with int
 * blacklist and fan values and a name, a msg_token string, and a list of MessageBean rows. Each
 * row has a type, text, url, sender and send_at, and getters return fields unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class MessageViewBean {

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

        public FriendBean friend;
        /**
         * msg_token is kept inside data and is separate from the outer msg field.
         */
        public String msg_token;
        public List<MessageBean> message;

        public FriendBean getFriend() {
            return friend;
        }

        public List<MessageBean> getMessage() {
            return message;
        }

        public String getMsgToken() {
            return msg_token;
        }

        public static class FriendBean {

            /**
             * blacklist and fan are ints, not booleans, so callers test their numeric values and
             * get 0 when they were never set.
             */
            public int blacklist;
            public int fan;
            public String name;

            public int getBlacklist() {
                return blacklist;
            }

            public int getFan() {
                return fan;
            }

            public String getName() {
                return name;
            }
        }

        public static class MessageBean {

            public int type;
            public String message;
            public String url;
            public SenderBean sender;
            public String send_at;

            public String getMessage() {
                return message;
            }

            public String getSendAt() {
                return send_at;
            }

            public SenderBean getSender() {
                return sender;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public static class SenderBean {

                public String uid;
                public String avatar;
                /**
                 * nickname has no getter, unlike uid and avatar, so it is read through the field.
                 */
                public String nickname;

                public String getAvatar() {
                    return avatar;
                }

                public String getUid() {
                    return uid;
                }
            }
        }
    }
}
