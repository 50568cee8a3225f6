/*
 * Data holder for one consultation, filled through setters with no checks, so nulls and any
 * numbers pass through unchanged. Photo, certification and price have setters but no getters here,
 * so only the other fields can be read back.
 */
package com.nortaza.medical.android.client.askdoctor.bean;

/**
 * One of the user's consultations with a doctor (the talking user).
 */
public class Consulation {
	private String consultid;
	private String talkingUserId;
	private String doc_name;
	private String talkingUserPhoto;
	private String title;
	private String time;
	/**
	 * These three flags are plain ints that stay 0 until set; this class gives no meaning or range
	 * to their values.
	 */
	private int isEvaluate;
	private int orderStatus;
	private int isCertified;
	/**
	 * Score and price are kept as text, so no number format is applied or checked here.
	 */
	private String score;
	private String price;

	public String getConsultid() {
		return consultid;
	}

	public void setConsultid(String consultid) {
		this.consultid = consultid;
	}

	public String getTalkingUserId() {
		return talkingUserId;
	}

	public void setTalkingUserId(String talkingUserId) {
		this.talkingUserId = talkingUserId;
	}

	public String getDoc_name() {
		return doc_name;
	}

	public void setDoc_name(String doc_name) {
		this.doc_name = doc_name;
	}

	public void setTalkingUserPhoto(String talkingUserPhoto) {
		this.talkingUserPhoto = talkingUserPhoto;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsEvaluate() {
		return isEvaluate;
	}

	public void setIsEvaluate(int isEvaluate) {
		this.isEvaluate = isEvaluate;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setIsCertified(int isCertified) {
		this.isCertified = isCertified;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
