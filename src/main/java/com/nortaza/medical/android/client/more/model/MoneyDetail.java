/*
 * Plain bean for one money record. It holds an entry time, a process type, an amount kept as text,
 * a review status, a name and a photo. Each field has a getter and setter pair with no checks or
 * conversion.
 */
package com.nortaza.medical.android.client.more.model;

public class MoneyDetail {
    String entryDateTime;
    /**
     * processType and reviewStatus are stored as raw integer codes. Unset ints read as 0 and unset
     * strings as null until a setter runs.
     */
    int processType;
    String amount;
    int reviewStatus;
    String name;
    String photo;

    public String getEntryDateTime() {
        return entryDateTime;
    }

    public void setEntryDateTime(String entryDateTime) {
        this.entryDateTime = entryDateTime;
    }
    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
