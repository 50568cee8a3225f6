/*
 * Plain holder of an action string, a label and a Drawable, with a toString that prints them.
 */
package com.nortaza.medical.android.client.knowledgelibrary.model;

import android.graphics.drawable.Drawable;

public class LauncherInfo {

	public String action;//动作
	public String label;//标签
	public Drawable drawable;

	@Override
	public String toString() {
		return "LauncherInfo{" +
				"action='" + action + '\'' +
				", label='" + label + '\'' +
				", drawable=" + drawable +
				'}';
	}
}
