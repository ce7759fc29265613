/*
 * Holds a response whose data is a list of entries, each with fid, title and status.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为数组
 */

public class FleaListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }


    public List<DataBean> getData() {
        return data;
    }


    public static class DataBean {

        public String fid;
        public String title;
        /**
         * status is a String here, unlike the int status in ForumListBean items, so comparisons
         * must be done on text.
         */
        public String status;

        public String getFid() {
            return fid;
        }


        public String getStatus() {
            return status;
        }


        public String getTitle() {
            return title;
        }

    }
}
