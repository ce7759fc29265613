/*
 * Holds a profile record with url, nickname, age, sex, introduction, location, avatar and
 * background_image inside a code, msg and data envelope, and getters return fields unchanged.
 */
package com.landedor.bean;

public class ProfileOldData {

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

        public String url;
        public String nickname;
        /**
         * age, location and background_image have no getters and are read through the fields, and
         * age and sex read 0 when never set.
         */
        public int age;
        public int sex;
        public String introduction;
        public String location;
        public String avatar;
        public String background_image;

        public String getAvatar() {
            return avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getUrl() {
            return url;
        }

    }
}
