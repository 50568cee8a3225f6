/*
 * Mutable bean describing one vaccine product, with twenty-four String fields, each behind a
 * getter and setter that store and return the value unchanged. Every field is a String, including
 * the id, price and index, so numeric use needs parsing by the caller, and unset fields read as
 * null. The class overrides none of equals, hashCode and toString, so instances compare by
 * identity and print as the class name plus a hash.
 */
package com.nortaza.medical.android.model;

public class Vaccine {
    /**
     * vaccineId is a String here, while VaccineDose and VaccineInfo keep their vaccine ids as
     * ints, so matching across those types needs a conversion.
     */
    private String vaccineId; // 疫苗子表Id
    private String dosage; // 疫苗的规则
    private String tradeName; // 疫苗的名字
    /**
     * isSpecial holds text, not a boolean, and its getter is getIsSpecial rather than isSpecial.
     */
    private String isSpecial; // 是否自费或非免疫
    /**
     * The field is named object, so getObject() returns this String and has no link to
     * java.lang.Object.
     */
    private String object; // 接种疾病的对象
    private String precautions; // 使用疫苗是重点注意项
    private String adverseReactions; // 使用疫苗可能会出现的副反应
    private String contraindications; // 不建议接种的人群
    /**
     * mycx and mycjx are separate fields with similar names, each with its own accessor pair;
     * setting one leaves the other unchanged.
     */
    private String mycx; // 是否哺乳期
    private String mycjx; // 是否接种哺等
    /**
     * referencePrice and recommendIndex are Strings, so sorting or comparing them as numbers
     * requires parsing first, which fails on null or non-numeric text.
     */
    private String referencePrice; // 参考价格
    private String recommendIndex; // 推荐指数
    private String vaccineJzjc; // 接种禁忌从另一张表拿来的
    private String sfshm; // 是否赛果苗
    private String pathway; // 接种途径
    private String vaccineType; // 疫苗种类
    private String prophylaxis; // 接种部位
    private String dosageDesc; // 剂量
    /**
     * These five fields carry no comment and are stored and returned as given; tags and tagsName
     * are independent, and nothing here keeps them consistent.
     */
    private String position;
    private String tags;
    private String vaccineDesc;
    private String tagsName;
    private String nurse;
    private String bcjg; // 接种间隔

    /**
     * Accessors for the last ten fields come first, in reverse order of declaration, followed by
     * the rest in declaration order; this ordering has no effect on behaviour.
     */
    public String getBcjg() {
        return bcjg;
    }

    public void setBcjg(String bcjg) {
        this.bcjg = bcjg;
    }

    public String getNurse() {
        return nurse;
    }

    public void setNurse(String nurse) {
        this.nurse = nurse;
    }

    public String getTagsName() {
        return tagsName;
    }

    public void setTagsName(String tagsName) {
        this.tagsName = tagsName;
    }

    public String getVaccineDesc() {
        return vaccineDesc;
    }

    public void setVaccineDesc(String vaccineDesc) {
        this.vaccineDesc = vaccineDesc;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDosageDesc() {
        return dosageDesc;
    }

    public void setDosageDesc(String dosageDesc) {
        this.dosageDesc = dosageDesc;
    }

    public String getProphylaxis() {
        return prophylaxis;
    }

    public void setProphylaxis(String prophylaxis) {
        this.prophylaxis = prophylaxis;
    }

    public String getVaccineType() {
        return vaccineType;
    }

    public void setVaccineType(String vaccineType) {
        this.vaccineType = vaccineType;
    }

    public String getPathway() {
        return pathway;
    }

    public void setPathway(String pathway) {
        this.pathway = pathway;
    }

    public String getVaccineId() {
        return vaccineId;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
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

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getPrecautions() {
        return precautions;
    }

    public void setPrecautions(String precautions) {
        this.precautions = precautions;
    }

    public String getAdverseReactions() {
        return adverseReactions;
    }

    public void setAdverseReactions(String adverseReactions) {
        this.adverseReactions = adverseReactions;
    }

    public String getContraindications() {
        return contraindications;
    }

    public void setContraindications(String contraindications) {
        this.contraindications = contraindications;
    }

    public String getMycx() {
        return mycx;
    }

    public void setMycx(String mycx) {
        this.mycx = mycx;
    }

    public String getMycjx() {
        return mycjx;
    }

    public void setMycjx(String mycjx) {
        this.mycjx = mycjx;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public String getRecommendIndex() {
        return recommendIndex;
    }

    public void setRecommendIndex(String recommendIndex) {
        this.recommendIndex = recommendIndex;
    }

    public String getVaccineJzjc() {
        return vaccineJzjc;
    }

    public void setVaccineJzjc(String vaccineJzjc) {
        this.vaccineJzjc = vaccineJzjc;
    }

    public String getSfshm() {
        return sfshm;
    }

    public void setSfshm(String sfshm) {
        this.sfshm = sfshm;
    }
}
