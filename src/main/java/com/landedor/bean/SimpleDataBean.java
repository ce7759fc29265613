/*
 * Holds a code and message plus a data object that carries an id String and a status String.
 */
package com.landedor.bean;

public class SimpleDataBean {
    public int code;
    /**
     * Stays null until assigned, so check it before calling getId or getStatus.
     */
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
         * id is a string.
         */
        public String id;
        /**
         * A favourite's state after a toggle: "2" favourite, "1" not.
         */
        public String status;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }
}
