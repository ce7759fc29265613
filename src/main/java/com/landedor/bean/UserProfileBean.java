/*
 * Holds a user's profile values, all Strings, inside data under a code.
 */
package com.landedor.bean;

public class UserProfileBean {

    public int code;
    public DataBean data;
    /**
     * msg has no getter here, so read the field directly.
     */
    public String msg;

    public int getCode() {
        return code;
    }
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String interview;
        public String apply;
        public String cancel;
        public String name;
        public String mobile;
        /**
         * idcard and id_number are two separate fields with their own getters, getIdcard and
         * getIdNumber, and setting one leaves the other unchanged.
         */
        public String idcard;

        public String getApply() {
            return apply;
        }
        public String getCancel() {
            return cancel;
        }
        public String getIdcard() {
            return idcard;
        }
        public String getInterview() {
            return interview;
        }
        public String getName() {
            return name;
        }
        public String getMobile() {
            return mobile;
        }

        /** Rows of the job account centre. */
        public String email;
        public String address;
        public String id_number;

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getIdNumber() {
            return id_number;
        }
    }
}
