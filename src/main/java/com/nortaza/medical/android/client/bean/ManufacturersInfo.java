/*
 * Serializable holder for a manufacturer list entry with a name, a link and a letters field, all
 * assigned directly and printed by toString.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;

public class ManufacturersInfo implements Serializable{

    public String facturerName;

    public String facturerUrl;

    public String manufacturersLetters;

    @Override
    public String toString() {
        return "ManufacturersInfo{" +
                "facturerName='" + facturerName + '\'' +
                ", facturerUrl='" + facturerUrl + '\'' +
                ", manufacturersLetters='" + manufacturersLetters + '\'' +
                '}';
    }

}
