/*
 * Holds one rental listing under a code and message, with most choice values stored as ints rather
 * than Strings. The getters return the fields unchanged.
 */
package com.landedor.bean;

import java.util.List;

public class RentOldDataBean {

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

        public String title;
        /**
         * price, area, decoration, rent_type and contact_type are ints, so an unset value reads as
         * 0 and cannot be told apart from a real 0. RentBean keeps the same names as Strings.
         */
        public int price;
        public String address;
        public String contact_phone;
        public String description;
        public String url;
        /**
         * Three separate int fields, house_type1 to house_type3, take the place of RentBean's
         * single house_type String, and each has its own getter.
         */
        public int house_type1;
        public int house_type2;
        public int house_type3;
        public int area;
        public int decoration;
        public int rent_type;
        public int contact_type;
        /**
         * The lists come back from their getters as the same objects, so edits made through a
         * getter change this bean.
         */
        public List<String> images;
        public List<String> tags_feature;
        public List<String> tags_facility;

        public int getHouseType3() {
            return house_type3;
        }
        public String getAddress() {
            return address;
        }
        public int getArea() {
            return area;
        }
        public String getContactPhone() {
            return contact_phone;
        }
        public int getContactType() {
            return contact_type;
        }
        public String getDescription() {
            return description;
        }
        public int getDecoration() {
            return decoration;
        }
        public int getHouseType1() {
            return house_type1;
        }
        public int getHouseType2() {
            return house_type2;
        }
        public List<String> getImages() {
            return images;
        }
        public int getPrice() {
            return price;
        }
        public int getRentType() {
            return rent_type;
        }
        public List<String> getTagsFeature() {
            return tags_feature;
        }
        public List<String> getTagsFacility() {
            return tags_facility;
        }
        public String getTitle() {
            return title;
        }
        public String getUrl() {
            return url;
        }
    }
}
