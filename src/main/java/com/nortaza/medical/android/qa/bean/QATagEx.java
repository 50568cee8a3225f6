/*
 * Makes getName report the tagname field, so the name is null until setTagname runs.
 */
package com.nortaza.medical.android.qa.bean;

public class QATagEx extends QATag {
	private String tagname;

	@Override
	public String getName() {
		return getTagname();
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
