/*
 * Serializable bean with the same five fields as DBChannelHelper's channel table;
 * DBChannelOperator.addCache copies each of them into the column of the same name.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

/**
 * 发现页的栏目：orderId 为排序权重，selected 为 1 表示用户已选
 */
public class ChannelItem implements Serializable {

	private int id;
	private String name;
	private int orderId;
	private String url;
	/**
	 * Kept as an int, the same as its table column, not as a boolean.
	 */
	private int selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
