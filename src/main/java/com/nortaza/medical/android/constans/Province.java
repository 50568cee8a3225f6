/*
 * Mutable bean with no logic; id starts at 0 and name at null until they are set.
 */
package com.nortaza.medical.android.constans;

/**
 * 省份：province 表的 _id 和 name
 */
public class Province {
	private int id;
	private String name;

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
}
