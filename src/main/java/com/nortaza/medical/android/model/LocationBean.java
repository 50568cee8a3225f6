/*
 * Serializable bean describing one organisation: its id, its text fields, a stats code, the ids of
 * its area, city and province, and a distance held as a double.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

/**
 * A clinic near the user, as the getRorgs answer gives it.
 */
public class LocationBean implements Serializable {
	/**
	 * A long, so ids beyond the int range still fit.
	 */
	private long orgId;
	private String orgName;
	private String orgNotice;
	private String orgAddress;
	/**
	 * An int code whose values this class does not interpret.
	 */
	private int stats;
	private int areaId;
	private int cityId;
	private int provinceId;
	private double distance;
	/**
	 * Held as a string rather than a number.
	 */
	private String attention_count;

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgNotice() {
		return orgNotice;
	}

	public void setOrgNotice(String orgNotice) {
		this.orgNotice = orgNotice;
	}

	public String getOrgAddress() {
		return orgAddress;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getAttention_count() {
		return attention_count;
	}
}
