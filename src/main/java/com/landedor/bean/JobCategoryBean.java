/*
 * Holds a list of category names directly in data, with getters returning the list and each name
 * unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class JobCategoryBean {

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

        public String name;

        public String getName() {
            return name;
        }
    }
}
