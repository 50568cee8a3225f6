/*
 * Bean for one city in a province-city-district tree: its own id, name and code, the numeric id
 * and the string code of its province, and the list of its districts.
 */
package com.nortaza.medical.android.model;

import java.util.List;

public class CityModel {
	private int id;
	private String name;
	private String code;
	private int province_id;
	private String provincecode;
	/**
	 * Stays null until setDistrictList is called; no empty list is created.
	 */
	private List<DistrictModel> districtList;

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

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
}
