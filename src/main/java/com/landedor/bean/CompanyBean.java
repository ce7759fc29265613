/*
 * Holds a company detail response: code and msg wrap one DataBean carrying address, text fields,
 * two int flags, and nested lists of images and jobs. The getters hand back the stored lists
 * themselves, so callers share them with the bean.
 */
package com.landedor.bean;

import java.util.List;

/**
 * 企业详情
 */

public class CompanyBean {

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

        public String addr;
        /**
         * blacklist and favorite are plain ints read through getBlacklist and getFavorite; this
         * class puts no range on them.
         */
        public int blacklist;
        public int favorite;
        public String icon;
        public String info;
        public String jd;
        public String name;
        public String phone;
        /**
         * The field keeps the underscore name pre_url while its getter is named getPreUrl.
         */
        public String pre_url;
        /**
         * icon, jd, phone and wd have no getters and are read through the public fields.
         */
        public String wd;
        public List<ImagesBean> images;
        public List<JobsBean> jobs;

        public String getAddr() {
            return addr;
        }

        public int getBlacklist() {
            return blacklist;
        }

        public int getFavorite() {
            return favorite;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public List<JobsBean> getJobs() {
            return jobs;
        }

        public String getInfo() {
            return info;
        }

        public String getName() {
            return name;
        }


        public String getPreUrl() {
            return pre_url;
        }


        /**
         * Each image entry pairs a full img string with a thumbnail string.
         */
        public static class ImagesBean {

            public String img;
            public String thumbnail;

            public String getImg() {
                return img;
            }

            public String getThumbnail() {
                return thumbnail;
            }

        }

        /**
         * This JobsBean is nested in CompanyBean.DataBean and is a separate type from the JobsBean
         * classes in other beans, even with the same id and name fields.
         */
        public static class JobsBean {

            public String id;
            public String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

        }
    }
}
