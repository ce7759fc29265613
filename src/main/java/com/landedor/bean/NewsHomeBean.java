/*
 * Holds a url plus a list of ImageBean rows and a list of TextBean rows, each row keyed by a nid
 * string, inside a code, msg and data envelope. Getters return the lists themselves, so edits made
 * by a caller change the bean.
 */
package com.landedor.bean;

import java.util.List;

public class NewsHomeBean {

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

        public String url;
        /**
         * image and text are separate lists, and nothing here requires them to have the same
         * length or order.
         */
        public List<ImageBean> image;
        public List<TextBean> text;

        public List<ImageBean> getImage() {
            return image;
        }

        public List<TextBean> getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public static class ImageBean {

            public String nid;
            public String image;

            public String getImage() {
                return image;
            }

            public String getNid() {
                return nid;
            }
        }

        public static class TextBean {

            public String nid;
            public String title;

            public String getNid() {
                return nid;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
