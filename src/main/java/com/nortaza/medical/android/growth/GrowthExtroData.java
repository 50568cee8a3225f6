/*
 * Plain holder of label settings: landscape label text, a portrait maximum with small and big step
 * sizes, and an int type code. Each has a getter and a setter that store and return the value with
 * no checks.
 */
package com.nortaza.medical.android.growth;

public class GrowthExtroData {
	/**
	 * Stored and returned as set; nothing in this class reads it.
	 */
	private int type;
	private String label_land = "";
	/**
	 * The defaults of 50, 1 and 5 hold until the setters are called; nothing here ties the steps
	 * to the maximum.
	 */
	private int label_portrait_max = 50;
	private int label_portrait_steps = 1;
	private int label_portrait_big_steps = 5;

	/**
	 * 横屏模式下的标签文字
	 */
	public void setLabel_land(String value) {
		label_land = value;
	}

	public String getLabel_land() {
		return label_land;
	}

	/**
	 * 竖屏布局时的最大值
	 */
	public void setLabel_portrait_max(int max) {
		label_portrait_max = max;
	}

	public int getLabel_portrait_max() {
		return label_portrait_max;
	}

	/**
	 * 两个间隔之间的小值
	 */
	public void setLabel_portrait_steps(int value) {
		label_portrait_steps = value;
	}

	public int getLabel_portrait_steps() {
		return label_portrait_steps;
	}

	/**
	 * 大刻度
	 */
	public void setLabel_portrait_big_steps(int value) {
		label_portrait_big_steps = value;
	}

	public int getLabel_portrait_big_steps() {
		return label_portrait_big_steps;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
