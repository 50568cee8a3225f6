/*
 * One district of a city with its vaccination sites, used by InoculationCityAdapter as a group
 * with children. cityLetter supplies the group's letter heading and orglist supplies its rows.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接种点库：城市下的一个区及其接种点（getAreaOrgByCityId 的 data 项）
 */
public class InoculationCity {

	private String areaName;
	private List<Orglist> orglist;
	private String cityLetter;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<Orglist> getOrglist() {
		return orglist;
	}

	public void setOrglist(List<Orglist> orglist) {
		this.orglist = orglist;
	}

	public String getCityLetter() {
		return cityLetter;
	}

	public void setCityLetter(String cityLetter) {
		this.cityLetter = cityLetter;
	}

	/**
	 * Orglist is Serializable, so a single site can be put into an Intent extra; the outer class
	 * is not Serializable.
	 */
	public static class Orglist implements Serializable {

		private int org_id;
		private String org_name;
		private String orgLetters;

		public int getOrg_id() {
			return org_id;
		}

		public void setOrg_id(int org_id) {
			this.org_id = org_id;
		}

		public String getOrg_name() {
			return org_name;
		}

		public void setOrg_name(String org_name) {
			this.org_name = org_name;
		}

		public String getOrgLetters() {
			return orgLetters;
		}

		public void setOrgLetters(String orgLetters) {
			this.orgLetters = orgLetters;
		}
	}
}
