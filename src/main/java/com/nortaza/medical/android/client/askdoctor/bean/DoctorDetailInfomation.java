/*
 * Holds one doctor's profile as plain String fields: photo, names, organisation, certification,
 * service flags and hours, price, connection state, score, token, fan and consult counts. Numbers,
 * flags and dates are all kept as unparsed text, so any caller that needs a number or a time must
 * convert it and handle bad input. Because the class is Serializable, an instance can be put into
 * an Intent or a Bundle.
 */
package com.nortaza.medical.android.client.askdoctor.bean;

import java.io.Serializable;

public class DoctorDetailInfomation implements Serializable {
	private String photo;
	private String name;
	private String title;
	private String titleName;

	/**
	 * Kept as raw text like every other field here.
	 */
	private String serviceZlks;
	private String orgId;
	private String orgName;
	/**
	 * Kept as text, not a boolean; a reader that parses it must handle null or non-numeric values.
	 */
	private String isCertified;
	private String summary;

	// 特需医生
	private String isService;

	// 特需医生断诊时间段
	private String noServicebegin;
	/**
	 * Pairs with noServicebegin; neither value is checked for format or order here.
	 */
	private String noServiceend;

	// 特需医生 擅长
	private String knowledge;
	// 特需医生 服务价格
	private String servicePrice;
	private String isconnected;// 0表示未连接（没有聊天过），1表示账号已连接（聊过天）

	/**
	 * Kept as text; no range is checked here.
	 */
	private String score;
	// userToken
	private String usertoken;
	// 关注数
	private String fansNum;
	// 注册时间
	private String registDateTime;
	// 咨询数
	private String consultcount;

	/**
	 * Each getter and setter is a plain field read or write with no checking or conversion, so
	 * nulls and empty strings pass through unchanged.
	 */
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getServiceZlks() {
		return serviceZlks;
	}

	public void setServiceZlks(String serviceZlks) {
		this.serviceZlks = serviceZlks;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getIsCertified() {
		return isCertified;
	}

	public void setIsCertified(String isCertified) {
		this.isCertified = isCertified;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIsService() {
		return isService;
	}

	public void setIsService(String isService) {
		this.isService = isService;
	}

	public String getNoServicebegin() {
		return noServicebegin;
	}

	public void setNoServicebegin(String noServicebegin) {
		this.noServicebegin = noServicebegin;
	}

	public String getNoServiceend() {
		return noServiceend;
	}

	public void setNoServiceend(String noServiceend) {
		this.noServiceend = noServiceend;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getRegistDateTime() {
		return registDateTime;
	}

	public void setRegistDateTime(String registDateTime) {
		this.registDateTime = registDateTime;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	public String getIsconnected() {
		return isconnected;
	}

	public void setIsconnected(String isconnected) {
		this.isconnected = isconnected;
	}

	public String getConsultcount() {
		return consultcount;
	}

	public void setConsultcount(String consultcount) {
		this.consultcount = consultcount;
	}

	/**
	 * Returned as text, so a string comparison treats "0" and "0.00" as different values.
	 */
	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

}
