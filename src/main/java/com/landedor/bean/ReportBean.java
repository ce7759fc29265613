/*
 * Holds one report entry in data under a code and message: String values, an int result_status and
 * an images list.
 */
package com.landedor.bean;

import java.util.List;

public class ReportBean {

    public int code;
    public String msg;
    public DataBean data;

    public int getCode() {
        return code;
    }
    public String getMsg() {
        return msg;
    }
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String type;
        public String name;
        public String no;
        public String content;
        /**
         * status is a String while result_status is an int. They are separate fields, read by
         * getStatus and getResultStatus.
         */
        public String status;
        public String result_info;
        public String url;
        public String created_at;
        public int result_status;
        /**
         * getImages returns this list itself, not a copy, and it is null when unset.
         */
        public List<String> images;

        public String getType() {
            return type;
        }
        public String getContent() {
            return content;
        }
        public String getCreatedAt() {
            return created_at;
        }
        public List<String> getImages() {
            return images;
        }
        public String getName() {
            return name;
        }
        public String getResultInfo() {
            return result_info;
        }
        public String getNo() {
            return no;
        }
        public int getResultStatus() {
            return result_status;
        }
        public String getStatus() {
            return status;
        }
        public String getUrl() {
            return url;
        }
    }
}
