/*
 * Carries one result made of a String iscanappoint flag, a message and a list of PeOrder entries,
 * each behind a getter and setter with no checks.
 */
package com.nortaza.medical.android.model;

import java.util.List;

public class ReservationListPeResult {
    private String iscanappoint;
    private String msg;
    private List<PeOrder> orderlist;

    public String getIscanappoint() {
        return iscanappoint;
    }

    public void setIscanappoint(String iscanappoint) {
        this.iscanappoint = iscanappoint;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object; it is null
     * until setOrderlist runs.
     */
    public List<PeOrder> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(List<PeOrder> orderlist) {
        this.orderlist = orderlist;
    }
}
