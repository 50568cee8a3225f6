/*
 * Holds one question entry: a long question id, its text and an integer hit count, all set by the
 * constructor.
 */
package com.nortaza.medical.android.client.vaccine.bean;

public class TopaskBean {
	public long question_id;
	public String content;
	public int hit_count;
	public TopaskBean(long que_id, String _content,int _hit) {
		this.question_id = que_id;
		this.content = _content;
		this.hit_count = _hit;
	}

}
