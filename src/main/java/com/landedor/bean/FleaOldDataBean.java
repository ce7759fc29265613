/*
 * Holds saved data for a second-hand item: DataBean mixes ints for prices, condition, contact type
 * and type with strings for title, description, address, phone, url and summary, plus image
 * strings.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为json对象
 */

public class FleaOldDataBean {

    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Prices and condition are ints here, while FleaBean holds the same names as Strings, so
         * values must be converted when copied between them.
         */
        public int price_new;
        public int degree_new;
        public int contact_type;
        public String title;
        public String url;
        public String description;
        public int price_old;
        public int type;
        public String address;
        public String contact_phone;
        /**
         * getImages returns this list itself, so a caller that adds or removes images changes the
         * bean.
         */
        public List<String> images;
        /**
         * The remark stored with the item (the form's summary and remark).
         */
        public String summary;

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public String getContactPhone() {
            return contact_phone;
        }

        public int getContactType() {
            return contact_type;
        }


        public int getDegreeNew() {
            return degree_new;
        }

        public List<String> getImages() {
            return images;
        }

        public String getDescription() {
            return description;
        }

        public int getPriceNew() {
            return price_new;
        }

        public int getPriceOld() {
            return price_old;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getSummary() {
            return summary;
        }


    }
}
