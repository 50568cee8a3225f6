/*
 * Mutable bean for one dose of a vaccine schedule, holding ids, names, ages, price and tip text.
 * It also holds relation data in two forms: a String vRelationList and a List of
 * VaccineRelationship. Nothing in the class keeps the two in step; each is set and read
 * independently. Accessors store and return values unchanged, and toString prints every field
 * except replaceElseFlag and notice, nesting each relationship's own toString.
 */
package com.nortaza.medical.android.model;

import java.util.List;

public class VaccineDose {
    /**
     * The six int fields read 0 when unset, so a pre_dose_id of 0 cannot be told apart from an
     * explicit id of 0; pre_dose_id stores only an id, not a VaccineDose.
     */
    private int province_id; // 所在省
    private int vaccineId; // 疫苗子表
    private int dose_id; // 剂次
    private int pre_dose_id; // 上一剂次Id
    private int vaccine_dose_count;//剂次
    /**
     * rinterval is an int here but a String in VaccineRelationship, so values moved between the
     * two need converting.
     */
    private int rinterval;
    private String vaccineDesc;
    /**
     * age_str and end_age are both Strings, so any age arithmetic has to parse them first.
     */
    private String age_str; //键值 strip中年龄
    private String vRelationList; //疫苗互斥列表
    private String prophylaxis; //预防
    private String dose_name; //疫苗名字
    private String tradeName;
    /**
     * isSpecial has two accessor pairs, getIsSpecial/setIsSpecial and getSpecial/setSpecial, that
     * both read and write this one field, so a value set through either is returned by both.
     */
    private String isSpecial;
    private String kind;
    private String referencePrice;
    private String end_age;
    private String sfshm; //是否赛国苗
    private String recommendIndex;
    private String notice; //温馨提示

    /**
     * The list is null until setVaccineRelationShip runs, and the getter returns the stored list
     * itself, so edits made through it change this object.
     */
    private List<VaccineRelationship> vaccineRelationShip;

    /**
     * replaceElseFlag starts false and, like notice, is left out of toString.
     */
    private boolean replaceElseFlag;

    public void setReplaceElseFlag(boolean replaceElseFlag) {
        this.replaceElseFlag = replaceElseFlag;
    }

    public boolean isReplaceElseFlag() {
        return replaceElseFlag;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getVaccineDesc() {
        return vaccineDesc;
    }

    public void setVaccineDesc(String vaccineDesc) {
        this.vaccineDesc = vaccineDesc;
    }

    public String getAge_str() {
        return age_str;
    }

    public void setAge_str(String age_str) {
        this.age_str = age_str;
    }

    public int getVaccine_dose_count() {
        return vaccine_dose_count;
    }

    public void setVaccine_dose_count(int vaccine_dose_count) {
        this.vaccine_dose_count = vaccine_dose_count;
    }

    /**
     * The getter and setter keep the field's lowercase v right after get/set, as in
     * getvRelationList.
     */
    public String getvRelationList() {
        return vRelationList;
    }

    public void setvRelationList(String vRelationList) {
        this.vRelationList = vRelationList;
    }

    public String getProphylaxis() {
        return prophylaxis;
    }

    public void setProphylaxis(String prophylaxis) {
        this.prophylaxis = prophylaxis;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getDose_name() {
        return dose_name;
    }

    public void setDose_name(String dose_name) {
        this.dose_name = dose_name;
    }

    public int getVaccineId() {
        return vaccineId;
    }

    public void setVaccineId(int vaccineId) {
        this.vaccineId = vaccineId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    public int getRinterval() {
        return rinterval;
    }

    public void setRinterval(int rinterval) {
        this.rinterval = rinterval;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public int getDose_id() {
        return dose_id;
    }

    public void setDose_id(int dose_id) {
        this.dose_id = dose_id;
    }

    public int getPre_dose_id() {
        return pre_dose_id;
    }

    public void setPre_dose_id(int pre_dose_id) {
        this.pre_dose_id = pre_dose_id;

    }

    public String getEnd_age() {
        return end_age;
    }

    public void setEnd_age(String end_age) {
        this.end_age = end_age;
    }

    public String getSfshm() {
        return sfshm;
    }

    public void setSfshm(String sfshm) {
        this.sfshm = sfshm;
    }

    public List<VaccineRelationship> getVaccineRelationShip() {
        return vaccineRelationShip;
    }

    public void setVaccineRelationShip(List<VaccineRelationship> vaccineRelationShip) {
        this.vaccineRelationShip = vaccineRelationShip;
    }

    public String getSpecial() {
        return isSpecial;
    }

    /**
     * Unlike the other setters, this one assigns without this., which works because the parameter
     * is named special and does not shadow the field.
     */
    public void setSpecial(String special) {
        isSpecial = special;
    }

    public String getRecommendIndex() {
        return recommendIndex;
    }

    public void setRecommendIndex(String recommendIndex) {
        this.recommendIndex = recommendIndex;
    }

    /**
     * For a dose with two relationships, the output ends like ",
     * vaccineRelationShip=[VaccineRelationship{...}, VaccineRelationship{...}]}", because the
     * List's toString calls each element's; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "VaccineDose{" +
                "province_id=" + province_id +
                ", vaccineId=" + vaccineId +
                ", dose_id=" + dose_id +
                ", pre_dose_id=" + pre_dose_id +
                ", vaccine_dose_count=" + vaccine_dose_count +
                ", rinterval=" + rinterval +
                ", vaccineDesc='" + vaccineDesc + '\'' +
                ", age_str='" + age_str + '\'' +
                ", vRelationList='" + vRelationList + '\'' +
                ", prophylaxis='" + prophylaxis + '\'' +
                ", dose_name='" + dose_name + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", isSpecial='" + isSpecial + '\'' +
                ", kind='" + kind + '\'' +
                ", referencePrice='" + referencePrice + '\'' +
                ", end_age='" + end_age + '\'' +
                ", sfshm='" + sfshm + '\'' +
                ", recommendIndex='" + recommendIndex + '\'' +
                ", vaccineRelationShip=" + vaccineRelationShip +
                '}';
    }
}
