/*
 * Holds a list of applied-job rows directly in data, inside a code and msg envelope, with getters
 * returning fields unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class JobAppliedBean {

    public int code;
    public String msg;
    /**
     * data is a List rather than a wrapper object, and it stays null when never assigned.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String id;
        public String company;
        public String job;
        public int online;
        /**
         * status has no getter, unlike online, so it is read through the field.
         */
        public int status;
        public String time;

        public String getCompany() {
            return company;
        }

        public String getId() {
            return id;
        }

        public String getJob() {
            return job;
        }

        public int getOnline() {
            return online;
        }

        public String getTime() {
            return time;
        }
    }
}
