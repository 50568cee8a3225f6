/*
 * Lists the doses of one vaccine in two-line rows. The vaccine name is fixed at construction and
 * is formatted into each first line with the dose's name, and the due age goes on the second line.
 */
package com.nortaza.medical.android.client.vaccine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

/**
 * The doses of one vaccine: name with dose number, then the age it is due at.
 */
public class VaccineDoseAdapter extends BaseListAdapter<VaccineDose> {
	private String vaccineName;

	public VaccineDoseAdapter(Context context, List<VaccineDose> doses, String vaccineName) {
		super(context, doses);
		this.vaccineName = vaccineName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false keeps the row's layout params without attaching
			// the row; recycled rows are fully rebound below.
			convertView = inflater.inflate(R.layout.two_line_item, parent, false);
		}
		VaccineDose dose = getItem(position);
		((TextView) convertView.findViewById(R.id.first_line)).setText(getText(R.string.vaccine_dose_name, vaccineName, dose.getDose_name()));
		((TextView) convertView.findViewById(R.id.second_line)).setText(dose.getAge_str());
		return convertView;
	}
}
