package com.landedor.bean;

public class SimpleDataBean {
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
        /**
         * id is the only field under data, and it is a string.
         */
        public String id;

        public String getId() {
            return id;
        }
    }
}
