/*
 * Bean for an offered update: number and description are kept as the strings that were set, with
 * no parsing or comparison here.
 */
package com.nortaza.medical.android.locate.bean;

/**
 * The newest version that the server offers.
 */
public class UpdateInfo {
	private String number;
	private String description;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
