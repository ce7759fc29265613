/*
 * Holds a preview of one rental listing in data, mixing int and String values, under an outer code
 * and message.
 */
package com.landedor.bean;

import java.util.List;

public class RentPreviewBean {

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
        public int price;
        public String address;
        public String description;
        /**
         * This msg belongs to DataBean and is separate from the outer msg. getData().getMsg()
         * reads this one, not RentPreviewBean.getMsg().
         */
        public String msg;
        /**
         * phone, status_, contact_type_ and contact_type have no getters and are reached only
         * through the fields.
         */
        public String phone;
        /**
         * status_ and contact_type_ are Strings that sit beside the int fields status and
         * contact_type. They are distinct fields, and setting one leaves its partner unchanged.
         */
        public String status_;
        public String contact_type_;
        public String house_type;
        public String jd;
        public String wd;
        public String rent_type;
        public String valid_at;
        public String url;
        /**
         * area is an int here, while decoration, house_type and rent_type are Strings.
         */
        public int area;
        public int status;
        public int contact_type;
        public String decoration;
        public List<String> images;
        public List<String> tags_feature;
        public List<String> tags_facility;

        public int getPrice() {
            return price;
        }
        public String getAddress() {
            return address;
        }
        public int getArea() {
            return area;
        }
        public String getDecoration() {
            return decoration;
        }
        public String getDescription() {
            return description;
        }
        public List<String> getImages() {
            return images;
        }
        public String getHouseType() {
            return house_type;
        }
        public String getJd() {
            return jd;
        }
        public String getMsg() {
            return msg;
        }
        public String getRentType() {
            return rent_type;
        }
        /**
         * Returns the int status, not the String status_.
         */
        public int getStatus() {
            return status;
        }
        public List<String> getTagsFacility() {
            return tags_facility;
        }
        public String getTitle() {
            return title;
        }
        public List<String> getTagsFeature() {
            return tags_feature;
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
