/*
 * Serializable holder of a province name and an int id, both printed by toString.
 */
package com.nortaza.medical.android.model;

import java.io.Serializable;

/**
 * Description:省份信息
 */
@SuppressWarnings("ALL")
public class ProvinceInfo implements Serializable{

    public String name;
    public int id;

    @Override
    public String toString() {
        return "ProvinceInfo{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }
}
