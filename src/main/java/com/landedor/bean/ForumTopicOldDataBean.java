/*
 * Holds a single topic record with url, status, title, content, message and image URLs inside a
 * code, msg and data envelope, and each getter returns its field unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class ForumTopicOldDataBean {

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

        public String url;
        public int status;
        public String title;
        public String content;
        public String message;
        public List<String> images;
        /**
         * videos is typed Object, so its shape is left to whoever reads it, and it has no getter.
         */
        public Object videos;

        public String getContent() {
            return content;
        }

        public List<String> getImages() {
            return images;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
