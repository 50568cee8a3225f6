/*
 * Holds one row of a growth standard table: an id and three double values that
 * GrowthDbManager.getData fills from columns 0, 1, 4 and 7.
 */
package com.nortaza.medical.android.growth;

public class GrowthBean {
	
	private int id;
	private double minThree;
	private double normal;
	private double three;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public double getMinThree() {
		return minThree;
	}
	public void setMinThree(double minThree) {
		this.minThree = minThree;
	}
	public double getNormal() {
		return normal;
	}
	public void setNormal(double normal) {
		this.normal = normal;
	}
	public double getThree() {
		return three;
	}
	public void setThree(double three) {
		this.three = three;
	}
}
