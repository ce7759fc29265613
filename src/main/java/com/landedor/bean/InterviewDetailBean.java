/*
 * Holds one interview entry inside a code, msg and data envelope. Data names the job and company
 * through cid and job text, carries send_time, status and job_online, and nests InterviewBean with
 * place, time, contact and other text rows. Each getter returns its field unchanged, so a null
 * InterviewBean from getInterview must be checked before its rows are read.
 */
package com.landedor.bean;

public class InterviewDetailBean {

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

        public String cid;
        /**
         * jid and user_del have no getter and are read only through the public fields.
         */
        public String jid;
        public String job;
        public String company;
        public InterviewBean interview;
        public String send_time;
        /**
         * status is a String while job_online is an int, so they compare differently: status needs
         * equals, and job_online reads 0 when never set.
         */
        public String status;
        public int job_online;
        public String user_del;

        public String getCid() {
            return cid;
        }

        public String getCompany() {
            return company;
        }

        public InterviewBean getInterview() {
            return interview;
        }

        public String getJob() {
            return job;
        }

        public String getSendTime() {
            return send_time;
        }

        public int getJobOnline() {
            return job_online;
        }

        public String getStatus() {
            return status;
        }

        public static class InterviewBean {

            /**
             * wd and jd are kept as separate strings, with no parsing or range check.
             */
            public String wd;
            public String jd;
            public String address;
            public String time;
            public String contact;
            public String phone;
            public String message;
            /** Rows of the interview screen. */
            public String experience;
            public String industry;
            public String education;

            public String getAddress() {
                return address;
            }

            public String getContact() {
                return contact;
            }

            public String getJd() {
                return jd;
            }

            public String getMessage() {
                return message;
            }

            public String getTime() {
                return time;
            }

            public String getPhone() {
                return phone;
            }

            public String getWd() {
                return wd;
            }

            public String getExperience() {
                return experience;
            }

            public String getIndustry() {
                return industry;
            }

            public String getEducation() {
                return education;
            }
        }
    }
}
