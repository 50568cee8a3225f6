/*
 * Holds two parallel sets of reservation fields in one mutable bean. The first set has no prefix
 * (timebucket, org_name, reservation_date, vaccine_u, order_num, org_tel, org_id). The second is a
 * pe_-prefixed set of the same shape, in which examination_u stands where vaccine_u does. Each
 * field has a getter and setter that store and return the value unchanged, with no checks and no
 * derived state, and iscanappoint belongs to neither set.
 */
package com.nortaza.medical.android.model;

public class ReservationLastOrder {
    private String timebucket;
    private String org_name;
    private String reservation_date;
    private String vaccine_u;
    private String order_num;
    private String org_tel;
    /**
     * iscanappoint is a String rather than a boolean, so callers must compare its text; like the
     * other String fields, it is null until its setter runs.
     */
    private String iscanappoint;

    /**
     * org_id and pe_org_id are primitive longs, so a missing id reads as 0 rather than null.
     */
    private long org_id;
    /**
     * The pe_ fields match the unprefixed ones field for field, except that examination_u replaces
     * vaccine_u; nothing in the class copies values from one set to the other.
     */
    private String pe_timebucket;
    private String pe_org_name;
    private String pe_reservation_date;
    private String pe_order_num;
    private String examination_u;
    private String pe_org_tel;
    private long pe_org_id;
    /**
     * Accessor names keep the fields' underscores, as in getOrg_name and getPe_org_id.
     */
    public String getTimebucket() {
        return timebucket;
    }
    public void setTimebucket(String timebucket) {
        this.timebucket = timebucket;
    }
    public String getOrg_name() {
        return org_name;
    }
    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }
    public String getReservation_date() {
        return reservation_date;
    }
    public void setReservation_date(String reservation_date) {
        this.reservation_date = reservation_date;
    }
    public String getVaccine_u() {
        return vaccine_u;
    }
    public void setVaccine_u(String vaccine_u) {
        this.vaccine_u = vaccine_u;
    }
    public String getOrder_num() {
        return order_num;
    }
    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
    public String getOrg_tel() {
        return org_tel;
    }
    public void setOrg_tel(String org_tel) {
        this.org_tel = org_tel;
    }
    public long getOrg_id() {
        return org_id;
    }
    public void setOrg_id(long org_id) {
        this.org_id = org_id;
    }
    public String getPe_timebucket() {
        return pe_timebucket;
    }
    public void setPe_timebucket(String pe_timebucket) {
        this.pe_timebucket = pe_timebucket;
    }
    public String getPe_org_name() {
        return pe_org_name;
    }
    public void setPe_org_name(String pe_org_name) {
        this.pe_org_name = pe_org_name;
    }
    public String getPe_reservation_date() {
        return pe_reservation_date;
    }
    public void setPe_reservation_date(String pe_reservation_date) {
        this.pe_reservation_date = pe_reservation_date;
    }
    public String getPe_order_num() {
        return pe_order_num;
    }
    public void setPe_order_num(String pe_order_num) {
        this.pe_order_num = pe_order_num;
    }
    public String getExamination_u() {
        return examination_u;
    }
    public void setExamination_u(String examination_u) {
        this.examination_u = examination_u;
    }
    public String getPe_org_tel() {
        return pe_org_tel;
    }
    public void setPe_org_tel(String pe_org_tel) {
        this.pe_org_tel = pe_org_tel;
    }
    public long getPe_org_id() {
        return pe_org_id;
    }
    public void setPe_org_id(long pe_org_id) {
        this.pe_org_id = pe_org_id;
    }
    public String getIscanappoint() {
        return iscanappoint;
    }
    public void setIscanappoint(String iscanappoint) {
        this.iscanappoint = iscanappoint;
    }
}
