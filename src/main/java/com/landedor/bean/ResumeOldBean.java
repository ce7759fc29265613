/*
 * Holds a subset of resume values in data under a code and message, with education and marriage
 * stored as ints.
 */
package com.landedor.bean;

public class ResumeOldBean {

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

        public String experience;
        public String height;
        public String weight;
        /**
         * These ints read 0 when unset, so a 0 cannot be told apart from an absent value.
         */
        public int education;
        public int marriage;

        public int getEducation() {
            return education;
        }
        public String getExperience() {
            return experience;
        }
        public String getHeight() {
            return height;
        }
        public int getMarriage() {
            return marriage;
        }
        public String getWeight() {
            return weight;
        }
    }
}
