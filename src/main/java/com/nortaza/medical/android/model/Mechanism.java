/*
 * Serializable bean whose private fields are reached only through getters and setters: a long
 * orgId, three strings and an int stats. Every setter stores its argument as given, with no null
 * or range check, so validation is left to callers.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class Mechanism implements Serializable{

    /**
     * A long, unlike the int id fields of the other hospital holders.
     */
    private long orgId;
    private String orgAddress, orgNotice, orgName;
    private int stats;

    public String getOrgAddress() {
        return orgAddress;
    }

    public void setOrgAddress(String orgAddress) {
        this.orgAddress = orgAddress;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getOrgNotice() {
        return orgNotice;
    }

    public void setOrgNotice(String orgNotice) {
        this.orgNotice = orgNotice;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }
}
