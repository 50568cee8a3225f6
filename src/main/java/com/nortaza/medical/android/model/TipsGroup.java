/*
 * Groups TipChild entries under one age string; tipChild starts as an empty list, and toString
 * appends the list straight after age with no separator.
 */
package com.nortaza.medical.android.model;

import java.util.ArrayList;

public class TipsGroup {
	public String age;
	public ArrayList<TipChild> tipChild = new ArrayList<>();

	@Override
	public String toString() {
		return "TipsGroup{" +
				"age = '" + age + '\'' +
				tipChild.toString() +
				'}';
	}

}
