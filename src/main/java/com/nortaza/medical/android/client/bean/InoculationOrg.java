/*
 * Details of one vaccination site. It is Serializable, so a whole site can travel in an Intent
 * extra, which is how InoculationMapActivity receives it under "org". The map screen uses the
 * name, the address, the latitude and the longitude; the other fields are plain text kept as
 * given.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;

/**
 * 接种点详情（getOrgById 的 data）
 */
public class InoculationOrg implements Serializable {

	private String logo;
	private String org_name;
	private String org_address;
	/**
	 * Phone number and email are stored as text and are not checked for format.
	 */
	private String phonenumber;
	private String introduction;
	private String serviceArea;
	private String workTime;
	private String busLines;
	private String email;
	/**
	 * Doubles that InoculationMapActivity passes to LatLng, latitude first; if they are never set
	 * both stay 0.0, which puts the marker at 0,0.
	 */
	private double latitude;
	private double longitude;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getOrg_address() {
		return org_address;
	}

	public void setOrg_address(String org_address) {
		this.org_address = org_address;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getServiceArea() {
		return serviceArea;
	}

	public void setServiceArea(String serviceArea) {
		this.serviceArea = serviceArea;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getBusLines() {
		return busLines;
	}

	public void setBusLines(String busLines) {
		this.busLines = busLines;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
