/*
 * Holds saved data for a forum comment: DataBean carries the content, one image string and a url.
 * Only code and data have getters on the outer class, so msg is read through the field.
 */
package com.landedor.bean;

/**
 * data为json对象
 */

public class ForumCommentOldDataBean {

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

        public String content;
        public String image;
        public String url;

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }


    }
}
