/*
 * Serializable appointment order whose fields are public and also exposed through getters and
 * setters, so both paths read and write the same values. Every field is a String, state and
 * timebucket included. Their codes must therefore be compared as text, for example
 * "1".equals(order.state).
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Order implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable across changes that Java serialization
	 * treats as compatible, such as adding a field.
	 */
	private static final long serialVersionUID = 1L;
	public String org_tel;
	public String org_name; //机构名称
	public String person_id; //小孩id
	public String order_num; // 订单号
	public String timebucket; //预约编号 1 上午, 2 下午, 3 晚上
	public String state; // 订单状态：0=待支付，1=已完成，2=已过期，3=取消'
	public String vaccine_u; // 疫苗单id
	public String reservation_date; // 预约日期
	public String order_id; // 订单ID
	public String state_desc; // 状态说明

    /**
     * The accessors pass values straight through with no checks, so a field never set returns
     * null.
     */
    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getPerson_id() {
		return person_id;
	}

	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String  getTimebucket() {
		return timebucket;
	}

	public void setTimebucket(String timebucket) {
		this.timebucket = timebucket;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getVaccine_u() {
		return vaccine_u;
	}

	public void setVaccine_u(String vaccine_u) {
		this.vaccine_u = vaccine_u;
	}

	public String getReservation_date() {
		return reservation_date;
	}

	public void setReservation_date(String reservation_date) {
		this.reservation_date = reservation_date;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getState_desc() {
		return state_desc;
	}

	public void setState_desc(String state_desc) {
		this.state_desc = state_desc;
	}

	public String getOrg_tel() {
		return org_tel;
	}

	public void setOrg_tel(String org_tel) {
		this.org_tel = org_tel;
	}

	@Override
	public String toString() {
		// Fields are joined in declaration order, and unset ones appear as the text null.
		return "Order{" +
				"org_tel=" + org_tel +
				"org_name=" + org_name +
				", person_id='" + person_id + '\'' +
				", order_num='" + order_num + '\'' +
				", timebucket='" + timebucket + '\'' +
				", state='" + state + '\'' +
				", vaccine_u='" + vaccine_u + '\'' +
				", reservation_date='" + reservation_date + '\'' +
				", order_id='" + order_id + '\'' +
				", state_desc='" + state_desc + '\'' +
				'}';
	}
}
