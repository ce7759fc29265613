/*
 * Holds a preview of a second-hand item: DataBean carries status, prices and contact type as ints,
 * a validity time, text fields, location strings and image strings.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为json对象
 */

public class FleaPrviewBean {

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

        public int status;
        public int price_new;
        public int contact_type;
        public int price_old;
        public String title;
        /**
         * valid_at is kept as a String, so any date handling needs parsing by the caller.
         */
        public String valid_at;
        public String jd;
        public String type;
        public String description;
        public String degree_new;
        /**
         * contact_type_ is a String kept apart from the int contact_type above; each is its own
         * field and this class does not keep them in step.
         */
        public String contact_type_;
        public String address;
        public String url;
        public String phone;
        public String wd;
        /**
         * DataBean has its own msg, separate from the outer msg; getMsg on each class returns only
         * its own field.
         */
        public String msg;
        /**
         * status_ is likewise a String separate from the int status, and only the int has a
         * getter.
         */
        public String status_;
        public List<String> images;

        public int getStatus() {
            return status;
        }

        public String getAddress() {
            return address;
        }

        public String getDegreeNew() {
            return degree_new;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getImages() {
            return images;
        }

        public String getMsg() {
            return msg;
        }

        public String getJd() {
            return jd;
        }

        public int getPriceNew() {
            return price_new;
        }

        public int getPriceOld() {
            return price_old;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getValidAt() {
            return valid_at;
        }

        public String getWd() {
            return wd;
        }
    }
}
