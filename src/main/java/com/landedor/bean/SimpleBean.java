/*
 * Holds just a status code and a message, with getters that return them unchanged.
 */
package com.landedor.bean;

public class SimpleBean {
    public int code;
    public String msg;
    public String getMsg() {
        return msg;
    }
    public int getCode() {
        return code;
    }
}
