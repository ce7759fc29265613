/*
 * Holds a response whose data is a list of districts, each with an int status and a district
 * string.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为数组
 */

public class ForumMyDistrictBean {

    public int code;
    public String msg;
    /**
     * getData returns this list itself, not a copy; msg has no getter and is read through the
     * field.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }


    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public int status;
        public String district;

        public int getStatus() {
            return status;
        }

        public String getDistrict() {
            return district;
        }

    }
}
