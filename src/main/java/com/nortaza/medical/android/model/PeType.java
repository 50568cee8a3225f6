/*
 * Two-field bean pairing an integer type_id with its type_name string, with no logic beyond
 * getters and setters.
 */
package com.nortaza.medical.android.model;

/**
 * 体检项目类型，getPEType返回的data数组中的一项
 */
public class PeType {
	private int type_id;
	private String type_name;

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
