/*
 * Holds one job record with no envelope, used as the job_cache value in JobCacheBean: company,
 * place, pay and other text fields, an int submit, and the later rows from education through
 * location. Every getter returns its field unchanged, and nothing is parsed or derived.
 */
package com.landedor.bean;

public class JobDataBean {

    public String cid;
    public String name;
    public String icon;
    public String company;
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
     * submit is the one int field here: left unset it reads 0, while every String field reads
     * null.
     */
    public int submit;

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

    public String getPlace() {
        return place;
    }

    public String getWd() {
        return wd;
    }

    public String getWorkTime() {
        return work_time;
    }

    /** Rows of the archived-job screen; location is "<jd>,<wd>". */
    public String education;
    public String experience;
    public String industry;
    public String scale;
    public String contact;
    public String phone;
    public String email;
    /**
     * pub_date is a String, so no date parsing happens here.
     */
    public String pub_date;
    /**
     * location is stored as one String beside the separate jd and wd fields, and nothing here
     * keeps the two forms in step, so changing jd or wd leaves location as it was.
     */
    public String location;

    public String getEducation() {
        return education;
    }

    public String getExperience() {
        return experience;
    }

    public String getIndustry() {
        return industry;
    }

    public String getScale() {
        return scale;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPubDate() {
        return pub_date;
    }

    public String getLocation() {
        return location;
    }
}
