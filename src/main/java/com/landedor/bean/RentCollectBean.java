/*
 * Holds a list of short rental entries plus a url inside data, under a status code.
 */
package com.landedor.bean;

import java.util.List;

public class RentCollectBean {

    public DataBean data;
    public int code;
    /**
     * msg has no getter in this class, so it is read through the public field.
     */
    public String msg;

    public DataBean getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public static class DataBean {

        public String url;
        /**
         * getItems returns the stored list, not a copy, and it is null when unset.
         */
        public List<ItemsBean> items;

        public String getUrl() {
            return url;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Every value here, area and price included, is a String, and thumbnail is a single String
         * rather than a list.
         */
        public static class ItemsBean {

            public String id;
            public String title;
            public String thumbnail;
            public String area;
            public String price;
            public String address;
            public String rent_type;
            public String house_type;
            public String decoration;

            public String getTitle() {
                return title;
            }
            public String getAddress() {
                return address;
            }
            public String getArea() {
                return area;
            }
            public String getDecoration() {
                return decoration;
            }
            public String getHouseType() {
                return house_type;
            }
            public String getPrice() {
                return price;
            }
            public String getId() {
                return id;
            }
            public String getRentType() {
                return rent_type;
            }
            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
