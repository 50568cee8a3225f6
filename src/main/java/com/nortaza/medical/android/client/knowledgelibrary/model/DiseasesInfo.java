/*
 * Serializable holder of a disease's id, name and diseasesDescLetters, with a toString that prints
 * all three.
 */
package com.nortaza.medical.android.client.knowledgelibrary.model;

import java.io.Serializable;

/**
 * 疾病信息
 */
public class DiseasesInfo implements Serializable {
    public int id;
    public String name;
    public String diseasesDescLetters;

    @Override
    public String toString() {
        return "DiseasesInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", diseasesDescLetters='" + diseasesDescLetters + '\'' +
                '}';
    }
}
