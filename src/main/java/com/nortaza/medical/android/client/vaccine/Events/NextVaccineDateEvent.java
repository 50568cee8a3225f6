/*
 * Event carrying a date as a plain, unparsed string, together with the id of the child it belongs
 * to.
 */
package com.nortaza.medical.android.client.vaccine.Events;

public class NextVaccineDateEvent  extends  BaseEvent{
    public String date;
    public String childId;

    public NextVaccineDateEvent(String date,String childId){
        this.date = date;
        this.childId=childId;
    }
}
