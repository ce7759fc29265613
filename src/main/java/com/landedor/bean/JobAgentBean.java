/*
 * Holds one agent record inside a code, msg and data envelope: name, image, phone, info, addr, jd,
 * wd and contact_person, plus a list of JobsBean rows, each with a name and info. Getters return
 * fields unchanged, and cid and contact_person are read through the fields.
 */
package com.landedor.bean;

import java.util.List;

public class JobAgentBean {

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

        public String name;
        public String cid;
        public String image;
        public String phone;
        public String info;
        public String addr;
        public String jd;
        public String wd;
        public String contact_person;
        /**
         * The jobs list is returned as the same object, and it is null, not empty, when never
         * assigned.
         */
        public List<JobsBean> jobs;

        public String getAddr() {
            return addr;
        }

        public String getImage() {
            return image;
        }

        public String getInfo() {
            return info;
        }

        public String getJd() {
            return jd;
        }

        public String getName() {
            return name;
        }

        public List<JobsBean> getJobs() {
            return jobs;
        }

        public String getPhone() {
            return phone;
        }

        public String getWd() {
            return wd;
        }

        public static class JobsBean {

            public String name;

            public String info;

            public String getInfo() {
                return info;
            }

            public String getName() {
                return name;
            }
        }
    }
}
