/*
 * Plain holder of three String fields, weight, height and headcir, each with a getter and setter,
 * and no conversion or checks.
 */
package com.nortaza.medical.android.bean;

/**
 * getpersent 的结果：记录超过同龄宝宝的百分数，只有所问的一项有值
 */
public class GrowthPecent {
	private String weight;
	private String height;
	private String headcir;

	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getHeadcir() {
		return headcir;
	}
	public void setHeadcir(String headcir) {
		this.headcir = headcir;
	}
}
