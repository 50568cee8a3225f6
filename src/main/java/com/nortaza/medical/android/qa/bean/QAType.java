/*
 * Holds one Q&A section's numeric id and display name as two plain properties.
 */
package com.nortaza.medical.android.qa.bean;

/**
 * 问答栏目(getTypes)
 */
public class QAType {
	private long typeId;
	private String typeName;

	public long getTypeId() {
		return typeId;
	}
	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
