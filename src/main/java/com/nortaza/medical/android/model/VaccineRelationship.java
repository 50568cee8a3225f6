/*
 * Mutable bean that links two vaccines by id, sourceVaccineId and objectVaccineId, together with
 * the dose, province and city it applies to, a relation id, a type and an interval. Accessors
 * store and return values unchanged, and toString prints all eight fields.
 */
package com.nortaza.medical.android.model;

public class VaccineRelationship {

    /**
     * All six ids are ints, so an unset id reads 0; type and rinterval are Strings and read null.
     */
    private int cityCode;
    private int relationId;
    private int doseId;
    private int provinceId;

    //hb
    private int sourceVaccineId; // 接种疫苗

    //vc
    private int objectVaccineId; // 不建议接种疫苗

    /**
     * type is free text; the class neither checks nor restricts its values.
     */
    private String type;
    /**
     * rinterval is a String here, while VaccineDose keeps its rinterval as an int, so copying
     * between them needs parsing, which fails on null or non-numeric text.
     */
    private String rinterval;

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }


    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public int getDoseId() {
        return doseId;
    }

    public void setDoseId(int doseId) {
        this.doseId = doseId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getSourceVaccineId() {
        return sourceVaccineId;
    }

    public void setSourceVaccineId(int sourceVaccineId) {
        this.sourceVaccineId = sourceVaccineId;
    }

    public int getObjectVaccineId() {
        return objectVaccineId;
    }

    public void setObjectVaccineId(int objectVaccineId) {
        this.objectVaccineId = objectVaccineId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRinterval() {
        return rinterval;
    }

    public void setRinterval(String rinterval) {
        this.rinterval = rinterval;
    }

    @Override
    public String toString() {
        return "VaccineRelationship{" +
                "cityCode=" + cityCode +
                ", relationId=" + relationId +
                ", doseId=" + doseId +
                ", provinceId=" + provinceId +
                ", sourceVaccineId=" + sourceVaccineId +
                ", objectVaccineId=" + objectVaccineId +
                ", type='" + type + '\'' +
                ", rinterval='" + rinterval + '\'' +
                '}';
    }
}
