/*
 * Holds one page of a fan list: DataBean wraps items, paging _meta and _links. Each item pairs an
 * id with an InfoBean holding a nickname and an avatar.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为json对象
 */

public class FansBean {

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

        public MetaBean _meta;
        public LinksBean _links;
        public List<ItemsBean> items;

        /**
         * getItems returns the stored list itself, not a copy.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public MetaBean getMeta() {
            return _meta;
        }


        public static class ItemsBean {

            public String id;
            /**
             * getInfo returns the field as stored, which stays null if it was never set, so
             * callers reading nickname or avatar should check it first.
             */
            public InfoBean info;

            public String getId() {
                return id;
            }

            public InfoBean getInfo() {
                return info;
            }

            public static class InfoBean {

                public String nickname;
                public String avatar;

                public String getAvatar() {
                    return avatar;
                }

                public String getNickname() {
                    return nickname;
                }

            }
        }

        /**
         * This MetaBean matches the one in CompanySearchBean field for field but is its own nested
         * type, so the two cannot be assigned to each other.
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
         * Links hold only self, first and last, each a separate one-field class with no getter.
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
