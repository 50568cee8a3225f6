/*
 * Bean holding one reply's text and its time as plain strings; the time is not parsed. FeedBack
 * keeps a list of these.
 */
package com.nortaza.medical.android.model;

/**
 * One reply to a feedback.
 */
public class AnwserBean {
	private String replycontent;
	private String replytime;

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
}
