/*
 * Holds a code, a message and a data object carrying one int result.
 */
package com.landedor.bean;

public class SimpleResultBean {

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

        /**
         * Reads 0 when unset, the same as a real 0.
         */
        public int result;
        public int getResult() {
            return result;
        }
    }
}
