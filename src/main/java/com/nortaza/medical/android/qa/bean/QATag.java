/*
 * Holds one tag's id and name; select starts false and is only changed through setSelect.
 */
package com.nortaza.medical.android.qa.bean;

/**
 * 问题标签(querytagforask)，select 为提问页上是否选中
 */
public class QATag {
	private long id;
	private String name;
	private boolean select;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
