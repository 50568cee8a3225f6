/*
 * Requests the dose plan with the selected child's cityCode sent as provinceid and the child's
 * birthday, then keeps only the doses whose vaccine id equals the one given. parse returns that
 * filtered list, and parseDoses is left protected so subclasses can reuse the filtering.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.net.base.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The doses of one vaccine, taken from the selected child's dose plan (getDoseClientByProvinceId).
 */
public class VaccineDoseRequest extends ApiRequest {
	private int vaccineId;

	public VaccineDoseRequest(String vaccineId) {
		super(Constans.FunctionTagTable.getDoseClientByProvinceId);
		// Parsed once here, so a non-numeric string throws NumberFormatException at construction,
		// before any request is sent.
		this.vaccineId = Integer.parseInt(vaccineId);
	}

	@Override
	public void addParamsInSubclass() {
		// The child is read when the parameters are added rather than at construction, so the
		// request uses whichever child is selected at that moment.
		UserInfo child = new DBUserOperator(MedicalApplication.getInstance()).findSelector();
		safePutParams("provinceid", String.valueOf(child.cityCode));
		safePutParams("birthday", child.birthDay);
	}

	protected List<VaccineDose> parseDoses(String response) {
		GetDoseClientByProvinceIdResponse res = new GetDoseClientByProvinceIdResponse();
		res.paseRespones(response);
		List<VaccineDose> doses = new ArrayList<VaccineDose>();
		for (VaccineDose dose : res.list) {
			if (dose.getVaccineId() == vaccineId) {
				doses.add(dose);
			}
		}
		return doses;
	}

	@Override
	public Object parse(String response) {
		return parseDoses(response);
	}
}
