/*
 * Plain bean for one dose entry; fields and accessors keep underscore names, and it has no logic
 * beyond storing values.
 */
package com.nortaza.medical.android.model;

public class UserVaccineDoseBean {
	/**
	 * isvaccinate and display have no initializer and start as null; being Strings, they are
	 * checked by comparing text, not as booleans.
	 */
	private String isvaccinate; // 是否已接种：1（已接种）；0（未接种）
	private String display; // 是否展示：1（展示）；0（不展示）
	/**
	 * dose_id is a primitive int and reads 0 until set.
	 */
	private int dose_id; //剂次Id
	/**
	 * These four fields start as empty strings, so their getters return non-null until a setter
	 * passes null; a caller that checks only for null will not notice an unset date.
	 */
	private String plan_vaccination_time = ""; //接种日期
	private String actual_vaccination_time = ""; //实际接种日期
	private String dose_desc = ""; //剂次描述
	private String child_id = "";

	public String getChild_id() {
		return child_id;
	}

	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}

	public String getIsvaccinate() {
		return isvaccinate;
	}

	public void setIsvaccinate(String isvaccinate) {
		this.isvaccinate = isvaccinate;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public int getDose_id() {
		return dose_id;
	}

	public void setDose_id(int dose_id) {
		this.dose_id = dose_id;
	}

	public String getPlan_vaccination_time() {
		return plan_vaccination_time;
	}

	public void setPlan_vaccination_time(String plan_vaccination_time) {
		this.plan_vaccination_time = plan_vaccination_time;
	}

	public String getActual_vaccination_time() {
		return actual_vaccination_time;
	}

	public void setActual_vaccination_time(String actual_vaccination_time) {
		this.actual_vaccination_time = actual_vaccination_time;
	}

	public String getDose_desc() {
		return dose_desc;
	}

	public void setDose_desc(String dose_desc) {
		this.dose_desc = dose_desc;
	}
}
