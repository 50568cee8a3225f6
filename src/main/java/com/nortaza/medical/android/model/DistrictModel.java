/*
 * Bean for one district at the bottom of the province-city-district tree, linked to its city by a
 * numeric city_id and by a string citycode.
 */
package com.nortaza.medical.android.model;

public class DistrictModel {
	private int id;
	private String name;
	private String code;
	private int city_id;
	private String citycode;

	public DistrictModel() {
	}

	/**
	 * Sets only name, code and id; city_id stays 0 and citycode stays null until they are set.
	 */
	public DistrictModel(String name, String code, int id) {
		this.name = name;
		this.code = code;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
}
