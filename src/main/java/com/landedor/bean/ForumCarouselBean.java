/*
 * Holds forum carousel data: DataBean carries a city, a url and a list of carousel entries, each
 * with id, title and image.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为json对象
 */

public class ForumCarouselBean {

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

        public String city;
        /**
         * url is one value for the whole carousel, not one per entry.
         */
        public String url;
        public List<CarouselBean> carousel;

        public List<CarouselBean> getCarousel() {
            return carousel;
        }

        public String getCity() {
            return city;
        }

        public String getUrl() {
            return url;
        }


        public static class CarouselBean {

            public String id;
            public String title;
            /**
             * image is a single string per entry, with no separate thumbnail field.
             */
            public String image;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }


        }
    }
}
