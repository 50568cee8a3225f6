/*
 * Mutable holder for a vaccine id, trade name and dose, all strings.
 */
package com.nortaza.medical.android.client.vaccine.bean;

public class InsteadVaccine {
	public String id;
	public String tradename;
	public String dose;
}
