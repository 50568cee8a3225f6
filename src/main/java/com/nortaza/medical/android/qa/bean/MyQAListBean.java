package com.nortaza.medical.android.qa.bean;

/**
 * 我发布的或参与的一个问题(querymyquestion)
 */
public class MyQAListBean {
	private long question_id;
	private String asktime;
	private String content;
	private String attachment_images;
	private int q_count;
	private int expert_q_count;
	private int hit_count;

	public long getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(long question_id) {
		this.question_id = question_id;
	}
	public String getAsktime() {
		return asktime;
	}
	public void setAsktime(String asktime) {
		this.asktime = asktime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public int getHit_count() {
		return hit_count;
	}
	public void setHit_count(int hit_count) {
		this.hit_count = hit_count;
	}
}
