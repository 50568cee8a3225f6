/*
 * Serializable bean for one growth measurement, identified by its own id and tied to a child by
 * childId, with the date kept as a string.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

/**
 * One growth record of a child (table growth); height is whole centimetres.
 */
public class GrowthData implements Serializable {
	private int id;
	private String childId;
	private String date;
	/**
	 * An int here while weight and head are doubles, so a value such as 75.5 has to be rounded or
	 * cut before setHeight.
	 */
	private int height;
	private double weight;
	private double head;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getHead() {
		return head;
	}

	public void setHead(double head) {
		this.head = head;
	}
}
