/*
 * Mutable holder for the fields main_type and sub_type plus a nested Data carrying qid, each with
 * a getter and setter.
 */
package com.nortaza.medical.android.bean;

/**
 * custom_content of a push or an ad: {"main_type":1,"sub_type":2,"data":{"qid":3}}
 */
public class PushInfo {
	private int main_type;
	private int sub_type;
	private Data data;

	public int getMain_type() {
		return main_type;
	}

	public void setMain_type(int main_type) {
		this.main_type = main_type;
	}

	public int getSub_type() {
		return sub_type;
	}

	public void setSub_type(int sub_type) {
		this.sub_type = sub_type;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Static, so a Data can be created on its own without an enclosing PushInfo.
	 */
	public static class Data {
		private int qid;

		public int getQid() {
			return qid;
		}

		public void setQid(int qid) {
			this.qid = qid;
		}
	}
}
