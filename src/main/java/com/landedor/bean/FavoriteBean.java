/*
 * Holds a response whose data is a list of favorite entries, each with a name and an id.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为数组
 */

public class FavoriteBean {

    public int code;
    public String msg;
    /**
     * getData returns this list directly, so a caller that changes it changes the bean.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String name;
        public String id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
}
