/*
 * Holds one profile inside a code, msg and data envelope: avatar, nickname, introduction and other
 * text, plus int counters such as point, focus, my_focus, fans, topic_count, thumbs and
 * comment_count.
 */
package com.landedor.bean;

public class ProfileInfoBean {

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

        public String avatar;
        public String nickname;
        /**
         * sex and age are ints that read 0 when never set; age, background_image, location, thumbs
         * and comment_count have no getters.
         */
        public int sex;
        public int age;
        public String background_image;
        public String location;
        public String introduction;
        public int point;
        public int focus;
        /**
         * focus and my_focus are separate counters, each returned as stored.
         */
        public int my_focus;
        public int fans;
        public int topic_count;
        public int thumbs;
        public int comment_count;

        public int getTopicCount() {
            return topic_count;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFans() {
            return fans;
        }

        public int getFocus() {
            return focus;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getNickname() {
            return nickname;
        }

        public int getMyFocus() {
            return my_focus;
        }

        public int getPoint() {
            return point;
        }

        public int getSex() {
            return sex;
        }

    }
}
