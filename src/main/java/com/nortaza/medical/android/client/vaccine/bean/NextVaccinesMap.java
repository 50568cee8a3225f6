/*
 * Pairs a list of VaccineDose entries with a map from integer keys to further VaccineDose lists.
 * The constructor stores both references exactly as given, without copying, so later changes to
 * either collection show through this object.
 */
package com.nortaza.medical.android.client.vaccine.bean;

import com.nortaza.medical.android.model.VaccineDose;

import java.util.HashMap;
import java.util.List;

public class NextVaccinesMap {

    public List<VaccineDose> nextVaccines;
    public HashMap<Integer,List<VaccineDose>> relationMap;

    public NextVaccinesMap(List<VaccineDose> nextVaccines,HashMap<Integer,List<VaccineDose>>relationMap){
        this.nextVaccines = nextVaccines;
        this.relationMap = relationMap;
    }
}
