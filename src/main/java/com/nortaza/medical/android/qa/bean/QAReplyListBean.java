/*
 * Plain holder whose fields and accessors keep the snake_case names as they stand, such as
 * answer_id and ding_count; it has no logic beyond get and set.
 */
package com.nortaza.medical.android.qa.bean;

/**
 * 问题的一个回答(queryaskbyid 的 answerList)，回答下的评论(getCommentByAnswerId)也用它
 */
public class QAReplyListBean {
	private long answer_id;
	private String content;
	/**
	 * The answer time is held as the text it arrives in, not parsed into a date.
	 */
	private String answertime;
	private int ding_count;
	private int comment_count;
	/**
	 * Nested author details of this answer or comment.
	 */
	private UserForm userForm;

	public long getAnswer_id() {
		return answer_id;
	}
	public void setAnswer_id(long answer_id) {
		this.answer_id = answer_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAnswertime() {
		return answertime;
	}
	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}
	public int getDing_count() {
		return ding_count;
	}
	public void setDing_count(int ding_count) {
		this.ding_count = ding_count;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public UserForm getUserForm() {
		return userForm;
	}
	public void setUserForm(UserForm userForm) {
		this.userForm = userForm;
	}
}
