/*
 * Serializable record of one chat consultation. It holds the organisation name, order status,
 * amount, start time, consult id, score and evaluation flag, plus a name, id and photo for both
 * the talking user and the talked user. The accessors only store and return the fields.
 */
package com.nortaza.medical.android.bean;

import java.io.Serializable;

public class DoctorChatInfo implements Serializable {
    private String orgName;
    private String orderStatus;
    private String amount;
    /**
     * The field is spelled startime, so its bean property name is startime as well.
     */
    private String startime;
    /**
     * The two user ids are int and default to 0 when unset, whereas every other field is a String
     * that defaults to null.
     */
    private int talkingUserId;
    private String talkingUserName;
    private String talkingUserPhoto;
    private String doctortitle;
    private String talkedUserName;
    private int talkedUserId;
    private String talkedUserPhoto;
    private String consultId;
    /**
     * Score and evaluation flag are kept as text. Any numeric or boolean reading of them is left
     * to the caller.
     */
    private String score;
    private String isEvaluate;

    public String getTalkedUserName() {
        return talkedUserName;
    }

    public void setTalkedUserName(String talkedUserName) {
        this.talkedUserName = talkedUserName;
    }

    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getTalkingUserPhoto() {
        return talkingUserPhoto;
    }

    public void setTalkingUserPhoto(String talkingUserPhoto) {
        this.talkingUserPhoto = talkingUserPhoto;
    }

    public String getDoctortitle() {
        return doctortitle;
    }

    public void setDoctortitle(String doctortitle) {
        this.doctortitle = doctortitle;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(String isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getTalkingUserId() {
        return talkingUserId;
    }

    public void setTalkingUserId(int talkingUserId) {
        this.talkingUserId = talkingUserId;
    }

    public String getTalkedUserPhoto() {
        return talkedUserPhoto;
    }

    public void setTalkedUserPhoto(String talkedUserPhoto) {
        this.talkedUserPhoto = talkedUserPhoto;
    }

    public String getTalkingUserName() {
        return talkingUserName;
    }

    public void setTalkingUserName(String talkingUserName) {
        this.talkingUserName = talkingUserName;
    }

    public int getTalkedUserId() {
        return talkedUserId;
    }

    public void setTalkedUserId(int talkedUserId) {
        this.talkedUserId = talkedUserId;
    }
}
