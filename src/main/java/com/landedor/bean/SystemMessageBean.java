/*
 * Holds a type and a list of messages in data, each message with text, info and send-time Strings.
 */
package com.landedor.bean;

import java.util.List;

public class SystemMessageBean {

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

        public String type;
        /**
         * The name matches MessageBean's String message field, but here it is a list.
         * getData().getMessage() yields the list, while getMessage() on one element yields its
         * String.
         */
        public List<MessageBean> message;

        public String getType() {
            return type;
        }
        public List<MessageBean> getMessage() {
            return message;
        }

        public static class MessageBean {

            public String message;
            public String info;
            /**
             * send_at is a String, and getSendAt returns it unparsed.
             */
            public String send_at;

            public String getInfo() {
                return info;
            }
            public String getMessage() {
                return message;
            }
            public String getSendAt() {
                return send_at;
            }
        }
    }
}
