/*
 * Plain data holder for one doctor, filled through setters with no checks; RecommandDoctor extends
 * it with a clinic name. Every field except isConnected is a String, including numeric-looking
 * ones such as price, consult count, distance and score, so they are passed on as text and never
 * parsed here.
 */
package com.nortaza.medical.android.client.askdoctor.bean;

/**
 * One doctor in a doctor list (search results and the user's doctors).
 */
public class Doctor {
	private String user_id;
	private String name;
	/**
	 * title has a setter but no getter; titleName is the value that can be read back.
	 */
	private String title;
	private String titleName;
	private String photo;
	/**
	 * Text here, while Consulation keeps its isCertified as an int, so values moving between the
	 * two must be converted.
	 */
	private String isCertified;
	private String servicePrice;
	private String knowledge;
	private String consultcount;
	private String distance;
	private String score;
	private String hospital;
	/**
	 * The only int field; it stays 0 if its setter is never called.
	 */
	private int isConnected;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getIsCertified() {
		return isCertified;
	}

	public void setIsCertified(String isCertified) {
		this.isCertified = isCertified;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getConsultcount() {
		return consultcount;
	}

	public void setConsultcount(String consultcount) {
		this.consultcount = consultcount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public int getIsConnected() {
		return isConnected;
	}

	public void setIsConnected(int isConnected) {
		this.isConnected = isConnected;
	}
}
