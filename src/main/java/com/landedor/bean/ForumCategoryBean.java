/*
 * Holds forum categories: DataBean carries one url and a list of categories, each with id, name,
 * image, description and topic_count.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为json对象
 */

public class ForumCategoryBean {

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
        public List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public String getUrl() {
            return url;
        }


        public static class CategoryBean {

            public String image;
            public String description;
            /**
             * topic_count is a String here but an int in ForumCategoryTopicBean's CategoryBean;
             * description and topic_count have no getters.
             */
            public String topic_count;
            public String name;
            public String id;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }


            public String getName() {
                return name;
            }


        }
    }
}
