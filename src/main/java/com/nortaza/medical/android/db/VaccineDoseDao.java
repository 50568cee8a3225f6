/*
 * Wraps one DatabaseContentProvider built from the given Context and passes each call straight
 * through with the same arguments; it holds no other state.
 */
package com.nortaza.medical.android.db;

import android.content.Context;

import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineRelationship;

import java.util.ArrayList;
import java.util.List;

/**
 * A child's doses and the dose relationships, over DatabaseContentProvider.
 */
public class VaccineDoseDao {
	private DatabaseContentProvider provider;

	public VaccineDoseDao(Context context) {
		provider = new DatabaseContentProvider(context);
	}

	public List<VaccineRelationship> getRelationships(int doseId) {
		return provider.queryVaccineRelationshipListByDoseId(doseId);
	}

	public List<UserVaccineDose> getUserDosesByVaccine(String childId, int vaccineId) {
		return provider.queryUservaccineDoseListVaccineId(childId, vaccineId);
	}

	/**
	 * The doses whose previous dose is doseId.
	 */
	public List<VaccineDose> getVaccineDoses(int doseId, String cityCode) {
		return provider.queryVaccineDoseByPreId(doseId, cityCode);
	}

	public UserVaccineDose getUserDose(String childId, int doseId) {
		// childId and doseId together pick one child's record of a dose; VaccineEditListActivity
		// reads it here and writes it back through updateUserDose.
		return provider.queryUserVaccineDose(childId, doseId);
	}

	public void updateUserDose(UserVaccineDose dose) {
		provider.updateVaccineDose(dose);
	}

	public void saveRelationships(List<VaccineRelationship> relations) {
		// Relationships go through the provider's base-data insert, with an empty dose list passed
		// alongside them.
		provider.insertBaseData(new ArrayList<VaccineDose>(), relations);
	}
}
