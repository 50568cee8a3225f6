/*
 * Carries one question together with its replies: question fields much like the list entry, plus a
 * tags string and an answerList of QAReplyListBean. Every accessor is a plain get or set with no
 * copying or validation. The list handed to setAnswerList is therefore the very list getAnswerList
 * returns, and a change made through either reference shows through the other.
 */
package com.nortaza.medical.android.qa.bean;

import java.util.List;

public class QAReplyListResult {
	private String asktime;
	private String attachment_images;
	/**
	 * Tags are stored as one String; this class neither splits nor parses them.
	 */
	private String tags;
	private String content;
	private int expert_q_count;
	private int hit_count;
	private int comment_count;
	private int q_count;
	private String title;
	//userForm: UserForm
	private UserForm userForm;
	/**
	 * Null until setAnswerList is called, so callers that iterate it must check for null first.
	 */
	private List<QAReplyListBean> answerList;
	
	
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
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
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
	public List<QAReplyListBean> getAnswerList() {
		return answerList;
	}
	public void setAnswerList(List<QAReplyListBean> answerList) {
		this.answerList = answerList;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getHit_count() {
		return hit_count;
	}
	public void setHit_count(int hit_count) {
		this.hit_count = hit_count;
	}

	
}
