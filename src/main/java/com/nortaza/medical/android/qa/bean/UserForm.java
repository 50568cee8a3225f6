/*
 * Holds the poster's profile as plain properties. Every field, including the expert flag and
 * gender codes, is a String, so checks must compare string values such as "1" rather than numbers.
 */
package com.nortaza.medical.android.qa.bean;

/**
 * 提问或回答的用户；isexpert "1" 医生，"2" 专家；gender "1" 男
 */
public class UserForm {
	private String nick_name;
	private String isexpert;
	private String province;
	private String photo;
	private String gender;

	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getIsexpert() {
		return isexpert;
	}
	public void setIsexpert(String isexpert) {
		this.isexpert = isexpert;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
}
