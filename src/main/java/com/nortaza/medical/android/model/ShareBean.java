/*
 * Serializable bean for the target of a share or an ad. Its string fields are read and written
 * through accessors, while the three int fields are public and have none.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

/**
 * What a share or an ad opens: a page url, or a notice (main_type, sub_type, qid) when url is empty.
 */
public class ShareBean implements Serializable {
	private String shareTitle;
	private String shareContent;
	private String url;
	private String imgUrl;
	/**
	 * The three anr paths are independent strings; none is derived from url or imgUrl.
	 */
	private String anr1Path;
	private String anr2Path;
	private String anr3Path;
	/**
	 * Callers assign these directly; each stays 0 when never set.
	 */
	public int main_type;
	public int sub_type;
	public int qid;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAnr1Path() {
		return anr1Path;
	}

	public void setAnr1Path(String anr1Path) {
		this.anr1Path = anr1Path;
	}

	public String getAnr2Path() {
		return anr2Path;
	}

	public void setAnr2Path(String anr2Path) {
		this.anr2Path = anr2Path;
	}

	public String getAnr3Path() {
		return anr3Path;
	}

	public void setAnr3Path(String anr3Path) {
		this.anr3Path = anr3Path;
	}
}
