package com.nortaza.medical.android.client.askdoctor.bean;

/**
 * One recommended doctor.
 */
public class RecommandDoctor {
	private String user_id;
	private String name;
	private String titleName;
	private String orgName;
	private String photo;
	private String isCertified;
	private String servicePrice;
	private String consultcount;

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

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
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

	public String getConsultcount() {
		return consultcount;
	}

	public void setConsultcount(String consultcount) {
		this.consultcount = consultcount;
	}
}
