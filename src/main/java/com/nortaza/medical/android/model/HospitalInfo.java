/*
 * Serializable holder of hospital data in public fields that any code may read or set directly.
 * toString lists every field in declaration order, with id, longitude and latitude printed as
 * plain numbers. No serialVersionUID is declared, so the runtime derives one from the class
 * structure, and adding, removing or retyping a field changes it.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

/**
 * Description:医院信息
 */
@SuppressWarnings("unused")
public class HospitalInfo implements Serializable{
    /**
     * The only numeric identifier here; org_code, areaCode and zip are all held as text.
     */
    public int id;
    public String org_name;
    public String org_name1;
    public String serviceFlow;
    public String serviceItems;
    public String orgPhonenumber;
    public String raHospital;
    public String orgLogo;
    public String workTime;
    public String useFlag;
    public String busLines;
    public String zip;
    public String orgFeature;
    public String orgIntroduction;
    public String areaCode;
    public String serviceZlks;
    public String org_code;
    public String showCategory;
    public String recommendFlag;
    public String xxlchzylDdjgFlag;
    public String eicode;
    public String email;
    public String jbylbxDdjgFlag;
    public String serviceArea;
    public String orgProperty;
    public String serviceTeam;
    public String orgAddress;
    /**
     * The coordinates default to 0.0 when a source leaves them out, and toString prints them that
     * way.
     */
    public double longitude;
    public double latitude;
    public String noticeinfo;
    public String noticeImgUrl;
    /**
     * Held as text, so any counting or arithmetic must parse it first.
     */
    public String attention_count;


    @Override
    public String toString() {
        // Unset string fields appear as the text null, because concatenating a null reference
        // yields that word.
        return "HospitalInfo{" +
                "id=" + id +
                ", org_name='" + org_name + '\'' +
                ", org_name1='" + org_name1 + '\'' +
                ", serviceFlow='" + serviceFlow + '\'' +
                ", serviceItems='" + serviceItems + '\'' +
                ", orgPhonenumber='" + orgPhonenumber + '\'' +
                ", raHospital='" + raHospital + '\'' +
                ", orgLogo='" + orgLogo + '\'' +
                ", workTime='" + workTime + '\'' +
                ", useFlag='" + useFlag + '\'' +
                ", busLines='" + busLines + '\'' +
                ", zip='" + zip + '\'' +
                ", orgFeature='" + orgFeature + '\'' +
                ", orgIntroduction='" + orgIntroduction + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", serviceZlks='" + serviceZlks + '\'' +
                ", org_code='" + org_code + '\'' +
                ", showCategory='" + showCategory + '\'' +
                ", recommendFlag='" + recommendFlag + '\'' +
                ", xxlchzylDdjgFlag='" + xxlchzylDdjgFlag + '\'' +
                ", eicode='" + eicode + '\'' +
                ", email='" + email + '\'' +
                ", jbylbxDdjgFlag='" + jbylbxDdjgFlag + '\'' +
                ", serviceArea='" + serviceArea + '\'' +
                ", orgProperty='" + orgProperty + '\'' +
                ", serviceTeam='" + serviceTeam + '\'' +
                ", orgAddress='" + orgAddress + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", noticeinfo=" + noticeinfo +
                ", noticeImgUrl=" + noticeImgUrl +
                ", attention_count=" + attention_count +
                '}';
    }
}
