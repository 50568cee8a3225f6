/*
 * Public-field holder for a hospital id, name, address, phone and service text.
 */
package com.nortaza.medical.android.model;

public class HospitalDetailInfo {
    public int id;
    public String org_name;
    public String orgAddress;
    public String orgPhonenumber;
    public String serviceItems;
    public String serviceFlow;
}
