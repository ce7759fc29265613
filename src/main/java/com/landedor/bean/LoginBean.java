/*
 * Holds a token inside a code, msg and data envelope; getToken returns null when token was never
 * set.
 */
package com.landedor.bean;

public class LoginBean {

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

        public String token;

        public String getToken() {
            return token;
        }

    }
}
