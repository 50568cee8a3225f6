/*
 * Pairs a tag name with its count; there is no id, so the tag is known only by its name.
 */
package com.nortaza.medical.android.qa.bean;

/**
 * 按问题数排序的标签(getTagOrderByQcount)
 */
public class QATagOrder {
	private String tagName;
	private int count;

	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
