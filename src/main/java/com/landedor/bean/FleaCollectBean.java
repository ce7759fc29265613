/*
 * Holds a list of collected second-hand items: DataBean holds one url string and the items, each
 * with id, title, prices, condition, address, type and thumbnail.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为json
 */

public class FleaCollectBean {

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

        /**
         * url sits on the DataBean once for the whole list, not on each item.
         */
        public String url;
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public String getUrl() {
            return url;
        }


        /**
         * address, type and price_old have no getters here and are read through the public fields.
         */
        public static class ItemsBean {

            public String degree_new;
            public String price_new;
            public String title;
            public String id;
            public String address;
            public String type;
            public String thumbnail;
            public String price_old;


            public String getDegreeNew() {
                return degree_new;
            }


            public String getId() {
                return id;
            }

            public String getPriceNew() {
                return price_new;
            }


            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }


        }
    }
}
