package com.nortaza.medical.android.client.bean;

/**
 * One notice message; imageName is the URL of its picture, if any.
 */
public class MessageBean {
	private String content;
	private String createtime;
	private String imageName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
