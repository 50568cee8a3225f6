/*
 * Pairs a menu name with an int held in drawble.
 */
package com.nortaza.medical.android.model;

public class MenuInfo {
	public String name;
	public int drawble;
}
