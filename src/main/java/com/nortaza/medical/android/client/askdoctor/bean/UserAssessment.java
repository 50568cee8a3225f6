/*
 * Holds one user evaluation: its id, score, entry time, text and the author's nickname. Each value
 * is a String behind a getter and setter that neither check nor convert it.
 */
package com.nortaza.medical.android.client.askdoctor.bean;

public class UserAssessment {

	private String envluationId;

	/**
	 * Kept as text, so callers that need a number must parse it.
	 */
	private String score;

	/**
	 * Kept as unparsed text; no date format is enforced here.
	 */
	private String entryDateTime;
	private String content;
	private String nickname;

	public String getEnvluationId() {
		return envluationId;
	}

	public void setEnvluationId(String envluationId) {
		this.envluationId = envluationId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getEntryDateTime() {
		return entryDateTime;
	}

	public void setEntryDateTime(String entryDateTime) {
		this.entryDateTime = entryDateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
