/*
 * Holds one notice's type, title, url and integer id. Note that the constructor takes the type
 * before the title.
 */
package com.nortaza.medical.android.client.vaccine.bean;

public class NoticeBean {
	public String title;
	public String type;
	public String url;
	public int id;

	public NoticeBean(String _type, String _title,String _url,int id) {
		this.title = _title;
		this.type = _type;
		this.url = _url;
		this.id = id;
	}


}
