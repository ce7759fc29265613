/*
 * Holds one job detail inside a code, msg and data envelope: company and place text, pay parts,
 * further text fields such as insurance and other, an int submit, phone fields and optional
 * contact rows. Every value except submit is a String, so pay_total, pay_basic and pay_overtime
 * are never summed or checked against one another here. Each getter returns its field unchanged.
 */
package com.landedor.bean;

public class JobBean {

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

    /**
     * DataBean holds the same nineteen fields as JobDataBean, from cid through other plus submit,
     * but the two types are unrelated, so moving values between them means copying field by field.
     */
    public static class DataBean {

        public String cid;
        public String name;
        public String icon;
        public String company;
        /**
         * submit is the only int in DataBean, so when never set it reads 0 while the String fields
         * read null.
         */
        public int submit;
        public String info;
        public String wd;
        public String jd;
        public String place;
        public String work_time;
        public String pay_total;
        public String pay_basic;
        public String pay_overtime;
        public String jiangjin;
        public String butie;
        public String jintie;
        public String insurance;
        public String fuli;
        public String other;
        /**
         * phone_status and phone are separate fields, and nothing here ties whether phone is
         * filled to the value of phone_status.
         */
        public String phone_status;
        public String phone;

        public String getJintie() {
            return jintie;
        }

        public String getButie() {
            return butie;
        }

        public String getCid() {
            return cid;
        }

        public String getCompany() {
            return company;
        }

        public String getFuli() {
            return fuli;
        }

        public String getInsurance() {
            return insurance;
        }

        public String getInfo() {
            return info;
        }

        public String getJd() {
            return jd;
        }

        public String getJiangjin() {
            return jiangjin;
        }

        public String getName() {
            return name;
        }

        public String getOther() {
            return other;
        }

        public String getPayBasic() {
            return pay_basic;
        }

        public String getPayTotal() {
            return pay_total;
        }

        public String getPayOvertime() {
            return pay_overtime;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoneStatus() {
            return phone_status;
        }

        public int getSubmit() {
            return submit;
        }

        public String getPlace() {
            return place;
        }

        public String getWd() {
            return wd;
        }

        public String getWorkTime() {
            return work_time;
        }

        /** Optional rows of the detail screen; "" hides a row. */
        public String contact;
        /**
         * contact_link, age, sex, email, experience and recruit_number are all Strings, so a
         * recruit count or an age arrives as text and needs parsing before any arithmetic.
         */
        public String contact_link;
        public String age;
        public String sex;
        public String email;
        public String experience;
        public String recruit_number;

        public String getContact() {
            return contact;
        }

        public String getContactLink() {
            return contact_link;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public String getEmail() {
            return email;
        }

        public String getExperience() {
            return experience;
        }

        public String getRecruitNumber() {
            return recruit_number;
        }
    }
}
