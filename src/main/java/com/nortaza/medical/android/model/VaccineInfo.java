/*
 * Serializable vaccine product record with only public fields and no accessors, so callers read
 * and write the fields directly. No serialVersionUID is declared, so the stream id follows the
 * class shape, and adding or removing a field stops older serialized copies from reading back.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

public class VaccineInfo implements Serializable {
	/**
	 * vaccine_id and ymcp_id are ints that read 0 when unset; every other field is a String that
	 * reads null.
	 */
	public int vaccine_id;
	public String trade_name;
	public String kind;
	public String vaccineType;
	public String islive;
	public String vaccineDesc; //疫苗所属类型，包含禁种客注
	/**
	 * vaccineDescLetters is a separate field from vaccineDesc, and nothing here derives one from
	 * the other.
	 */
	public String vaccineDescLetters;
	public String prophylaxis;
	public String generic_name;
	public String manufacturers;
	public int ymcp_id;
	public String logo;

	public String contraindications;
	public String actionsUse;
	public String pzwh;
	public String object;
	public String referencePrice;
	public String cpVersion;
	public String adverseReactions;
	public String description;
	public String specification;
	public String precautions;
	public String effectiveDate;
	public String scheduleDose;
	public String notice;
	public String manufacturersType;
	public String url;

	/**
	 * toString lists every field except cpVersion, notice and url.
	 */
	@Override
	public String toString() {
		return "VaccineInfo{" +
				"vaccine_id=" + vaccine_id +
				", trade_name='" + trade_name + '\'' +
				", kind='" + kind + '\'' +
				", vaccineType='" + vaccineType + '\'' +
				", islive='" + islive + '\'' +
				", vaccineDesc='" + vaccineDesc + '\'' +
				", vaccineDescLetters='" + vaccineDescLetters + '\'' +
				", prophylaxis='" + prophylaxis + '\'' +
				", generic_name='" + generic_name + '\'' +
				", manufacturers='" + manufacturers + '\'' +
				", ymcp_id=" + ymcp_id +
				", logo='" + logo + '\'' +
				", contraindications='" + contraindications + '\'' +
				", actionsUse='" + actionsUse + '\'' +
				", pzwh='" + pzwh + '\'' +
				", object='" + object + '\'' +
				", referencePrice='" + referencePrice + '\'' +
				", adverseReactions='" + adverseReactions + '\'' +
				", description='" + description + '\'' +
				", specification='" + specification + '\'' +
				", precautions='" + precautions + '\'' +
				", effectiveDate='" + effectiveDate + '\'' +
				", scheduleDose='" + scheduleDose + '\'' +
				", manufacturersType='" + manufacturersType + '\'' +
				'}';
	}
}
