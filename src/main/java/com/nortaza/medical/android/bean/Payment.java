package com.nortaza.medical.android.bean;

/**
 * Answer of createaccountrecord: data is the number of the new top-up order.
 */
public class Payment {
	private int data;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
