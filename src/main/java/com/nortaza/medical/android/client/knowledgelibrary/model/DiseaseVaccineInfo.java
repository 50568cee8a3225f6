/*
 * Serializable holder linking a vaccine to a disease: vaccineId, tradeName, vaccineDesc and sfshm,
 * with a toString that prints all four.
 */
package com.nortaza.medical.android.client.knowledgelibrary.model;

import java.io.Serializable;

public class DiseaseVaccineInfo implements Serializable {
    public String vaccineDesc;
    public String tradeName;
    public String sfshm;
    public int vaccineId;

    @Override
    public String toString() {
        return "DiseaseVaccineInfo{" +
                "vaccineDesc='" + vaccineDesc + '\'' +
                ", tradeName='" + tradeName + '\'' +
                ", sfshm='" + sfshm + '\'' +
                ", vaccineId='" + vaccineId + '\'' +
                '}';
    }
}
