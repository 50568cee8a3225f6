/*
 * Serializable profile of one child, kept in public fields. No serialVersionUID is declared, so
 * the stream id follows the class shape, and adding or removing fields stops older serialized
 * copies from reading back.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;
import java.util.Arrays;

public class UserInfo implements Serializable {
	/**
	 * gender is meant to hold one of these two values; its default of 0 matches neither.
	 */
	public final static int BOY = 1;
	public final static int GIRL = 2;

	public int id;

	public String child_id;
	public String username;

	public String birthDay;
	public int gender;
	public String location; //现住地
	public byte[] photo;
	public String photoUrl; // 接种证标识
	public String vaccineId;
	public String vaccineSite; //接种地区
	public int selector;
	public int cityCode;
	public int vaccineSiteId;

	/**
	 * photo is printed byte by byte through Arrays.toString, or as "null" when unset; photoUrl,
	 * vaccineId and vaccineSiteId are left out.
	 */
	@Override
	public String toString() {
		return "UserInfo{" +
				"id=" + id +
				", username='" + username + '\'' +
				", birthDay='" + birthDay + '\'' +
				", gender=" + gender +
				", location='" + location + '\'' +
				", photo=" + Arrays.toString(photo) +
				", vaccineSite='" + vaccineSite + '\'' +
				", selector=" + selector +
				", cityCode=" + cityCode +
				", child_id='" + child_id + '\'' +
				'}';
	}
}
