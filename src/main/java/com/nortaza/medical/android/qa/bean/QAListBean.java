/*
 * Holds one question entry as plain mutable state: string fields for the ask time, attachment
 * images, content and title, int counters, a long question id and a nested UserForm. There is no
 * logic, so every getter returns exactly what the matching setter stored. Unset strings and the
 * UserForm read as null, and unset counters read as 0.
 */
package com.nortaza.medical.android.qa.bean;

public class QAListBean {
	private String asktime;
	/**
	 * Images are kept as a single String, not a list; any splitting into separate images is left
	 * to callers.
	 */
	private String attachment_images;
	private String content;
	private int expert_q_count;
	private int hit_count;
	private int comment_count;
	private int istop;
	private int q_count;
	private String title;
	/**
	 * Held as a long rather than an int, so ids beyond the int range pass through the setter and
	 * getter unchanged.
	 */
	private long question_id;
	//userForm: UserForm
	private UserForm userForm;
	
	
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAttachment_images() {
		return attachment_images;
	}
	public void setAttachment_images(String attachment_images) {
		this.attachment_images = attachment_images;
	}
	public int getQ_count() {
		return q_count;
	}
	public void setQ_count(int q_count) {
		this.q_count = q_count;
	}
	public int getExpert_q_count() {
		return expert_q_count;
	}
	public void setExpert_q_count(int expert_q_count) {
		this.expert_q_count = expert_q_count;
	}
	public UserForm getUserForm() {
		return userForm;
	}
	public void setUserForm(UserForm userForm) {
		this.userForm = userForm;
	}
	public String getAsktime() {
		return asktime;
	}
	public void setAsktime(String asktime) {
		this.asktime = asktime;
	}
	public int getIstop() {
		return istop;
	}
	public void setIstop(int istop) {
		this.istop = istop;
	}
	public long getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(long question_id) {
		this.question_id = question_id;
	}
	public int getHit_count() {
		return hit_count;
	}
	public void setHit_count(int hit_count) {
		this.hit_count = hit_count;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
