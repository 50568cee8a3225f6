/*
 * Serializable, mutable record of one vaccine dose for one person, with getters and setters that
 * store values unchanged. It holds dose and vaccine ids, dates, an age tag, site, status, a memo
 * and two display flags. Fields and accessors are interleaved, and username is declared after its
 * accessors; Java allows this because field order in a class does not affect access.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

public class UserVaccineDose implements Serializable {

    /**
     * The getter for isFirst is isFirst(), while its setter is setIsFirst(...); both use the same
     * field, which starts false.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    private boolean isFirst;
    /**
     * vaccineShow is the only field with an explicit initializer, so a new instance starts as
     * shown (true) until setVaccineShow(false) is called.
     */
    private boolean vaccineShow = true;

    private String babyId;
	public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public boolean isVaccineShow() {
        return vaccineShow;
    }

    public void setVaccineShow(boolean isShow) {
        this.vaccineShow = isShow;
    }

    private String vaccineMemo; //接种备注
	public String getVaccineMemo() {
        return vaccineMemo;
    }

    public void setVaccineMemo(String vaccineMemo) {
        this.vaccineMemo = vaccineMemo;
    }

    /**
     * The four numeric ids are primitive ints, so unset values read as 0, while the String fields
     * read as null.
     */
    private int provinceId; //现住地
    private int doseId; //剂次id
    private int vaccineid; //疫苗id
    private String vaccineDate; //接种日期
    private String ageTag; //年龄如 1月
    private String vaccineSite; //接种地区
    private int vaccineSiteId; //接种地区id
    private String vaccineStatus; //疫苗接种状态

    public int getDoseId() {
        return doseId;
    }

    public void setDoseId(int doseId) {
        this.doseId = doseId;
    }

    public int getVaccineid() {
        return vaccineid;
    }

    public void setVaccineid(int vaccineid) {
        this.vaccineid = vaccineid;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getVaccineDate() {
        return vaccineDate;
    }

    public void setVaccineDate(String vaccineDate) {
        this.vaccineDate = vaccineDate;
    }

    public String getAgeTag() {
        return ageTag;
    }

    public void setAgeTag(String ageTag) {
        this.ageTag = ageTag;
    }

    public String getVaccineSite() {
        return vaccineSite;
    }

    public void setVaccineSite(String vaccineSite) {
        this.vaccineSite = vaccineSite;
    }

    public int getVaccineSiteId() {
        return vaccineSiteId;
    }

    public void setVaccineSiteId(int vaccineSiteId) {
        this.vaccineSiteId = vaccineSiteId;
    }

    public String getVaccineStatus() {
        return vaccineStatus;
    }

    public void setVaccineStatus(String vaccineStatus) {
        this.vaccineStatus = vaccineStatus;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;
	/**
	 * toString leaves out isFirst, vaccineShow, babyId, vaccineMemo and vaccineSiteId, so log
	 * output does not reveal them.
	 */
	@Override
	public String toString() {
		return "UserVaccineDose{" +
				"provinceId=" + provinceId +
				", doseId=" + doseId +
				", vaccineid=" + vaccineid +
				", vaccineDate='" + vaccineDate + '\'' +
				", ageTag='" + ageTag + '\'' +
				", vaccineSite='" + vaccineSite + '\'' +
				", vaccineStatus='" + vaccineStatus + '\'' +
				", username='" + username + '\'' +
				'}';
	}
}
