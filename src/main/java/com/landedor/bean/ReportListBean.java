/*
 * Holds a list of report rows, each with no, created_at and an int status, under a code.
 */
package com.landedor.bean;

import java.util.List;

public class ReportListBean {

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
        public String no;
        public String created_at;
        /**
         * status has no getter, so read the field, which is 0 when unset.
         */
        public int status;

        public String getCreatedAt() {
            return created_at;
        }
        public String getNo() {
            return no;
        }
    }
}
