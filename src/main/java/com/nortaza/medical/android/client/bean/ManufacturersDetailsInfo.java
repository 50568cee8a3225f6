/*
 * Serializable holder for one manufacturer's detail fields, filled by direct assignment; toString
 * prints all six fields in quotes and shows null for any field left unset.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;

public class ManufacturersDetailsInfo implements Serializable{

    public String name;
    public String kinds;
    public String phone;
    public String url;
    public String intro;
    public String logo;

    @Override
    public String toString() {
        return "ManufacturersDetailsInfo{" +
                "name='" + name + '\'' +
                ", kinds='" + kinds + '\'' +
                ", phone='" + phone + '\'' +
                ", url='" + url + '\'' +
                ", intro='" + intro + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }
}
