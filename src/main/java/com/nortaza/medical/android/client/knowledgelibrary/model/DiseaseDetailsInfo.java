/*
 * Serializable holder for one disease's detail fields, such as description, pathway, source, icon
 * URL, nursing and symptom text, plus its id and name. Because it is Serializable, a whole record
 * can travel in an Intent or Bundle. toString prints every field.
 */
package com.nortaza.medical.android.client.knowledgelibrary.model;

import java.io.Serializable;

public class DiseaseDetailsInfo implements Serializable {
    public int id;
    public String tab;
    public String name_index;
    public String desc;
    public String pathway;
    public String source;
    public String iconUrl;
    public String name;
    public String nursing;
    public String symptom;

    @Override
    public String toString() {
        return "DiseaseDetailsInfo{" +
                "id=" + id +
                ", tab='" + tab + '\'' +
                ", name_index='" + name_index + '\'' +
                ", desc='" + desc + '\'' +
                ", pathway='" + pathway + '\'' +
                ", source='" + source + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", name='" + name + '\'' +
                ", nursing='" + nursing + '\'' +
                ", symptom='" + symptom + '\'' +
                '}';
    }
}
