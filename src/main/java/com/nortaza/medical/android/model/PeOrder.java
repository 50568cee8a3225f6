/*
 * Bean for an exam booking order whose private String fields are reached only through getters and
 * setters that store and return values unchanged. Unlike Order, it is neither Serializable nor
 * given a toString.
 */
package com.nortaza.medical.android.model;

public class PeOrder {
	private String pe_order_num;//体检订单号
	private String pe_org_tel;//体检机构电话
	private String order_id;//体检订单ID
	private String pe_timebucket;//体检时间段，1:上午，2:下午
	private String pe_org_name;//体检医院名称
	private String pe_reservation_date;//体检预约日期
	/**
	 * The exam-record codes 4, 5 and 9 share this field with the order codes 0 to 3. Callers must
	 * therefore know which kind of record they are reading before interpreting a value.
	 */
	private String state;//体检订单状态 0 待支付 1 已完成 2 已过期 3 已取消 (体检记录 9 待确认 4 取消 5已经被别人取消)
	/**
	 * The text paired with state; nothing here keeps the two in agreement.
	 */
	private String state_desc;
	private String examination_u;//体检内容
	public String getExamination_u() {
		return examination_u;
	}
	public void setExamination_u(String examination_u) {
		this.examination_u = examination_u;
	}
	public String getPe_org_tel() {
		return pe_org_tel;
	}
	public void setPe_org_tel(String pe_org_tel) {
		this.pe_org_tel = pe_org_tel;
	}
	public String getPe_order_num() {
		return pe_order_num;
	}
	public void setPe_order_num(String pe_order_num) {
		this.pe_order_num = pe_order_num;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getPe_timebucket() {
		return pe_timebucket;
	}
	public void setPe_timebucket(String pe_timebucket) {
		this.pe_timebucket = pe_timebucket;
	}
	public String getPe_org_name() {
		return pe_org_name;
	}
	public void setPe_org_name(String pe_org_name) {
		this.pe_org_name = pe_org_name;
	}
	public String getPe_reservation_date() {
		return pe_reservation_date;
	}
	public void setPe_reservation_date(String pe_reservation_date) {
		this.pe_reservation_date = pe_reservation_date;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getState_desc() {
		return state_desc;
	}
	public void setState_desc(String state_desc) {
		this.state_desc = state_desc;
	}
	 

}
