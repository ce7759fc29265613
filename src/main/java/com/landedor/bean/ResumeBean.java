/*
 * Holds one resume's personal values in data under a code and message. All of them are Strings
 * except age.
 */
package com.landedor.bean;

public class ResumeBean {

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

        public String sex;
        /**
         * education and marriage are Strings here, while ResumeOldBean holds them as ints.
         */
        public String education;
        public String experience;
        /**
         * height and weight are Strings, so any numeric use needs parsing first.
         */
        public String height;
        public String mobile;
        public String marriage;
        public String name;
        public String province;
        public String weight;
        /**
         * The one int here, so an unset age reads as 0.
         */
        public int age;

        public String getSex() {
            return sex;
        }
        public int getAge() {
            return age;
        }
        public String getEducation() {
            return education;
        }
        public String getExperience() {
            return experience;
        }
        public String getHeight() {
            return height;
        }
        public String getMobile() {
            return mobile;
        }
        public String getMarriage() {
            return marriage;
        }
        public String getName() {
            return name;
        }
        public String getProvince() {
            return province;
        }
        public String getWeight() {
            return weight;
        }
    }
}
