/*
 * Holds a cached JobDataBean with an int status and apply_time inside a code, msg and data
 * envelope; in data, only job_cache has a getter.
 */
package com.landedor.bean;

public class JobCacheBean {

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

        public int status;
        public String apply_time;

        public JobDataBean job_cache;

        public JobDataBean getJobCache() {
            return job_cache;
        }

    }
}
