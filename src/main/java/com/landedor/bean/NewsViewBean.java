/*
 * Holds a code, a msg and a data value that is a plain String, not a nested object.
 */
package com.landedor.bean;

public class NewsViewBean {

    public int code;
    public String data;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

}
