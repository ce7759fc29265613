/*
 * Holds one page of second-hand item search results: DataBean wraps items, paging _meta and
 * _links. Each item carries id, distance, title, type, condition, prices, address and thumbnail,
 * all as strings.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为json对象
 */

public class FleaSearchBean {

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

        /**
         * _meta is reached with getMeta; _links has no getter and is read through the field.
         */
        public MetaBean _meta;
        public LinksBean _links;
        public List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }


        public MetaBean getMeta() {
            return _meta;
        }

        public static class ItemsBean {

            public String id;
            public String distance;
            public String title;
            /**
             * type, address and price_old have no getters and are read through the public fields.
             */
            public String type;
            public String degree_new;
            /**
             * Prices and condition are Strings in search items, as in FleaBean, not ints as in
             * FleaOldDataBean.
             */
            public String price_new;
            public String address;
            public String thumbnail;
            public String price_old;


            public String getDegreeNew() {
                return degree_new;
            }

            public String getDistance() {
                return distance;
            }

            public String getId() {
                return id;
            }


            public String getPriceNew() {
                return price_new;
            }


            public String getTitle() {
                return title;
            }

            public String getThumbnail() {
                return thumbnail;
            }


        }

        /**
         * Paging counts are stored as received; nothing checks them against one another or against
         * the size of items.
         */
        public static class MetaBean {

            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;

            public int getCurrentPage() {
                return currentPage;
            }

            public int getPageCount() {
                return pageCount;
            }

            public int getPerPage() {
                return perPage;
            }


            public int getTotalCount() {
                return totalCount;
            }


        }

        /**
         * Links hold only self, first and last; there is no next link as in ForumListBean.
         */
        public static class LinksBean {

            public SelfBean self;
            public FirstBean first;
            public LastBean last;

            public static class SelfBean {

                public String href;


            }

            public static class FirstBean {

                public String href;


            }

            public static class LastBean {

                public String href;


            }
        }
    }
}
