/*
 * Holder for one date string, which toString prints in quotes.
 */
package com.nortaza.medical.android.model;

public class DateInfo {
    public String date;

    @Override
    public String toString() {
        return "DateInfo{" +
                "date='" + date + '\'' +
                '}';
    }
}
