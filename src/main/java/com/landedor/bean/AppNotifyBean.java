/*
 * Holds a notification response: code and msg wrap a single DataBean with status, title, content
 * and id. Only code and data have getters, so msg is read through the public field.
 */
package com.landedor.bean;

public class AppNotifyBean {

    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }


    public static class DataBean {

        public int status;
        public String content;
        public String id;
        public String title;

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }


        public String getTitle() {
            return title;
        }


    }
}
