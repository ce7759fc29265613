/*
 * Holds a response whose data is a list of entries, each an id and name pair.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data为数组
 */

public class BlacklistBean {

    public int code;
    public String msg;
    /**
     * getData returns this same list, not a copy, so a caller that changes it changes the bean.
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
