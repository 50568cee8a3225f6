package com.nortaza.medical.android.client.askdoctor.bean;

/**
 * One recommended doctor: a doctor with the name of the clinic.
 */
public class RecommandDoctor extends Doctor {
	private String orgName;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
