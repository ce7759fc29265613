/*
 * Holds a second-hand item's detail response: DataBean carries text fields for title, description,
 * prices, condition, contact details, address, location strings and a url, plus a list of image
 * strings.
 */
package com.landedor.bean;

import java.util.List;

/**
 * data 为json对象
 */

public class FleaBean {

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
         * focus is the only int in DataBean; every price and contact value here is a String.
         */
        public int focus;
        public String contact_message;
        /**
         * price_new and price_old are Strings here but ints in FleaOldDataBean, so the same values
         * need converting when moved between the two beans.
         */
        public String price_new;
        public String contact_type;
        public String title;
        public String jd;
        /**
         * type has no getter and is read through the public field.
         */
        public String type;
        public String description;
        public String price_old;
        public String degree_new;
        public String contact_phone;
        public String address;
        public String wd;
        public String url;
        /**
         * images holds plain strings, not image objects with thumbnails as in CompanyBean.
         */
        public List<String> images;

        public String getJd() {
            return jd;
        }

        public String getAddress() {
            return address;
        }

        public String getContactMessage() {
            return contact_message;
        }

        public String getContactPhone() {
            return contact_phone;
        }

        public String getContactType() {
            return contact_type;
        }


        public String getDescription() {
            return description;
        }

        public String getDegreeNew() {
            return degree_new;
        }

        public int getFocus() {
            return focus;
        }

        public List<String> getImages() {
            return images;
        }

        public String getPriceNew() {
            return price_new;
        }


        public String getPriceOld() {
            return price_old;
        }


        public String getTitle() {
            return title;
        }


        public String getWd() {
            return wd;
        }

        public String getUrl() {
            return url;
        }
    }
}
