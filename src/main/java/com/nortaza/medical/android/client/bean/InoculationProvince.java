/*
 * One province with its cities, used by InoculationAdapter as a group whose children are the
 * cities. provinceLetters supplies the letter heading and the key for section jumps.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接种点库：省份及其城市（getProvience 的 data 项）
 */
public class InoculationProvince {

	private String provinceName;
	private List<City> city;
	/**
	 * Its first character, upper-cased, is compared with the section in
	 * LetterGroupAdapter.getPositionForSection.
	 */
	private String provinceLetters;

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<City> getCity() {
		return city;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}

	public String getProvinceLetters() {
		return provinceLetters;
	}

	public void setProvinceLetters(String provinceLetters) {
		this.provinceLetters = provinceLetters;
	}

	/**
	 * Serializable, so one city can be passed in an Intent extra; city_id is an int and stays 0
	 * when unset.
	 */
	public static class City implements Serializable {

		private int city_id;
		private String cityName;
		private String cityLetters;

		public int getCity_id() {
			return city_id;
		}

		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getCityLetters() {
			return cityLetters;
		}

		public void setCityLetters(String cityLetters) {
			this.cityLetters = cityLetters;
		}
	}
}
