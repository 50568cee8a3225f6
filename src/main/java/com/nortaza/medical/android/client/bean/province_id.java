/*
 * Serializable province id and name pair; its toString labels itself ProvinceBean instead of using
 * the class name.
 */
package com.nortaza.medical.android.client.bean;

import java.io.Serializable;

public class province_id implements Serializable {
    public int provinceId;
    public String provinceName;

    @Override
    public String toString() {
        return "ProvinceBean{" +
                "provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                '}';
    }
}
