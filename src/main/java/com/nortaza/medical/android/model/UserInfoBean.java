/*
 * Bean for one backed-up child record. Every value is kept as given, with dates as strings and
 * gender and province as ints, and nothing is checked or converted.
 */
package com.nortaza.medical.android.model;

/**
 * 云端备份的宝宝信息（getchildinfobyusertoken 的 data 项）
 */
public class UserInfoBean {
	/**
	 * A string, unlike the int ids elsewhere in this record.
	 */
	private String childrenId;
	private String nickname;
	private String birthday;
	/**
	 * A bare int whose coding is not defined in this class.
	 */
	private int gender;
	private int provinceId;
	private String uploaddate; //上传时间

	public String getChildrenId() {
		return childrenId;
	}

	public void setChildrenId(String childrenId) {
		this.childrenId = childrenId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(String uploaddate) {
		this.uploaddate = uploaddate;
	}
}
