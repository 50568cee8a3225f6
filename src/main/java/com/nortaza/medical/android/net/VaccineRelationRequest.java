package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;

import java.util.ArrayList;
import java.util.List;

/**
 * The relationships of one vaccine's doses, from the same dose plan as VaccineDoseRequest.
 */
public class VaccineRelationRequest extends VaccineDoseRequest {

	public VaccineRelationRequest(String vaccineId) {
		super(vaccineId);
	}

	@Override
	public Object parse(String response) {
		List<VaccineRelationship> relations = new ArrayList<VaccineRelationship>();
		for (VaccineDose dose : parseDoses(response)) {
			relations.addAll(dose.getVaccineRelationShip());
		}
		return relations;
	}
}
