/*
 * Holds the two parts of that answer: iscanappoint as the raw string the server sent, and the
 * Order list, which is null until set.
 */
package com.nortaza.medical.android.model;

import java.util.List;

/**
 * getMyOrderRecord的data：接种预约单列表和身份审核状态
 */
public class ReservationListResult {
	private String iscanappoint;
	private List<Order> orderlist;

	public String getIscanappoint() {
		return iscanappoint;
	}

	public void setIscanappoint(String iscanappoint) {
		this.iscanappoint = iscanappoint;
	}

	public List<Order> getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(List<Order> orderlist) {
		this.orderlist = orderlist;
	}
}
