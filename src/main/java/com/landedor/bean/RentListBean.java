/*
 * Holds a list of entries, each with a title, hid and status String, as the data of a response
 * with a code.
 */
package com.landedor.bean;

import java.util.List;

public class RentListBean {

    public int code;
    /**
     * msg has no getter here, so read the field directly.
     */
    public String msg;
    /**
     * data is a list here rather than a single object, and getData hands back that list itself.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String title;
        public String hid;
        public String status;
        public String getHid() {
            return hid;
        }
        public String getStatus() {
            return status;
        }
        public String getTitle() {
            return title;
        }
    }
}
