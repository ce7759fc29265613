/*
 * Holds one rental listing in data under a code and message. Each listing value is a public field
 * with a camelCase getter over the snake_case field, and nothing is validated or converted.
 */
package com.landedor.bean;

import java.util.List;

public class RentBean {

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
         * price and area are Strings here, so arithmetic on them needs parsing first, whereas
         * RentOldDataBean and RentPreviewBean keep price as an int.
         */
        public String title;
        public String house_type;
        public String price;
        public String area;
        public String decoration;
        public String address;
        public String rent_type;
        public String contact_phone;
        /**
         * jd and wd are plain Strings, returned by getJd and getWd with no parsing.
         */
        public String jd;
        public String wd;
        public String contact_type;
        public String contact_message;
        public String description;
        public String url;
        /**
         * The one int among the listing values, reading 0 when unset.
         */
        public int focus;
        /**
         * images and the two tag lists come back from their getters as the same list objects, not
         * copies, and are null until assigned.
         */
        public List<String> images;
        public List<String> tags_facility;
        public List<String> tags_feature;

        /**
         * The getter names turn the snake_case field names into camelCase, e.g. house_type is read
         * by getHouseType.
         */
        public String getHouseType() {
            return house_type;
        }
        public String getAddress() {
            return address;
        }
        public String getArea() {
            return area;
        }
        public String getContactMessage() {
            return contact_message;
        }
        public String getContactPhone() {
            return contact_phone;
        }
        public String getDecoration() {
            return decoration;
        }
        public String getContactType() {
            return contact_type;
        }
        public String getDescription() {
            return description;
        }
        public int getFocus() {
            return focus;
        }
        public List<String> getImages() {
            return images;
        }
        public String getJd() {
            return jd;
        }
        public String getPrice() {
            return price;
        }
        public List<String> getTagsFacility() {
            return tags_facility;
        }
        public String getRentType() {
            return rent_type;
        }
        public List<String> getTagsFeature() {
            return tags_feature;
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
