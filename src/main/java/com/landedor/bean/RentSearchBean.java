/*
 * Holds one page of rental search results. data carries the _meta counters, the _links hrefs and a
 * list of short listing items, each with a distance. Callers go through getData().getMeta() and
 * getData().getItems(), and no getter checks for null along that chain.
 */
package com.landedor.bean;

import java.util.List;

public class RentSearchBean {

    public int code;
    public String msg;
    /**
     * Stays null until assigned, so check it before chaining getData() calls.
     */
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

        public LinksBean _links;
        public MetaBean _meta;
        /**
         * getItems returns this list itself, and it may be null when the bean was never filled.
         */
        public List<ItemsBean> items;

        public MetaBean getMeta() {
            return _meta;
        }
        public List<ItemsBean> getItems() {
            return items;
        }

        public static class MetaBean {

            /**
             * Each counter is 0 until set. The class does not check the counters against one
             * another or against the size of items.
             */
            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;

            public int getTotalCount() {
                return totalCount;
            }
            public int getPageCount() {
                return pageCount;
            }
            public int getCurrentPage() {
                return currentPage;
            }
            public int getPerPage() {
                return perPage;
            }
        }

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
            /**
             * distance is kept as a String like the other item values, so comparing or sorting by
             * it needs parsing first.
             */
            public String distance;
            public String getThumbnail() {
                return thumbnail;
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
            public String getDistance() {
                return distance;
            }
            public String getId() {
                return id;
            }
            public String getHouseType() {
                return house_type;
            }
            public String getPrice() {
                return price;
            }
            public String getRentType() {
                return rent_type;
            }
            public String getTitle() {
                return title;
            }
        }

        /**
         * Holds only self, last and first, with no next field, unlike ProfileTopicsBean's
         * LinksBean. It has no getters, so read the href fields directly.
         */
        public static class LinksBean {
            public SelfBean self;
            public LastBean last;
            public FirstBean first;

            public static class LastBean {
                public String href;
            }

            public static class FirstBean {
                public String href;
            }

            public static class SelfBean {
                public String href;
            }
        }
    }
}
