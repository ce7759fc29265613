/*
 * Holds one job search row with id, name, icon, company, distance, pay_total and an int submit.
 */
package com.landedor.bean;

public class JobSearchItemBean {

    public String id;

    public String name;
    public String icon;
    public String company;
    public String distance;
    public String pay_total;
    public int submit;

    public String getCompany() {
        return company;
    }

    public String getDistance() {
        return distance;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getPayTotal() {
        return pay_total;
    }

    public String getName() {
        return name;
    }

    public int getSubmit() {
        return submit;
    }

    /**
     * The only setter among these beans: it lets a caller update submit on a row in place, and the
     * change shows wherever the same object is held.
     */
    public void setSubmit(int submit) {
        this.submit = submit;
    }
}
