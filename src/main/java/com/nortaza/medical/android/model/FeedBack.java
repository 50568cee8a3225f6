/*
 * Bean for one submitted feedback: its text, a date and a time held as separate strings, and the
 * list of AnwserBean replies.
 */
package com.nortaza.medical.android.model;

import java.util.List;

/**
 * One feedback of the user with its replies.
 */
public class FeedBack {
	private String content;
	private String date;
	private String time;
	/**
	 * Null until setList is called.
	 */
	private List<AnwserBean> list;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public List<AnwserBean> getList() {
		return list;
	}

	public void setList(List<AnwserBean> list) {
		this.list = list;
	}
}
