/*
 * Shows a disease's symptom text under a heading built from the disease name. newInstance stores
 * name and symptom as arguments, and onCreate copies them into fields. onCreateView, which the
 * lifecycle runs after onCreate, reveals the heading, separators and text only when both values
 * are non-empty. Otherwise it returns the inflated layout untouched.
 */
package com.nortaza.medical.android.client.knowledgelibrary.disease.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.medical.android.R;

public class DiseaseSymptomFragment extends Fragment {
	
	private String name;
	
	private String symptom;
	
	/**
	 * The Bundle keys here must match the ones read in onCreate; the framework can recreate the
	 * fragment from them.
	 */
	public static DiseaseSymptomFragment newInstance(String name ,String symptom){
		DiseaseSymptomFragment fragment = new DiseaseSymptomFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("symptom", symptom);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    name = getArguments().getString("name");
	    symptom = getArguments().getString("symptom");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.disease_symptom, container, false);
		// A missing name hides the symptom text too, because the heading cannot be built without
		// it.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(symptom)) {
			TextView title_text = (TextView) view.findViewById(R.id.title_text);
			TextView title_text_content = (TextView) view.findViewById(R.id.title_text_content);;
			title_text.setVisibility(View.VISIBLE);
			view.findViewById(R.id.spreator).setVisibility(View.VISIBLE);
			view.findViewById(R.id.spreator_5).setVisibility(View.VISIBLE);
			title_text_content.setVisibility(View.VISIBLE);
			title_text.setText(name+"的症状");
			title_text_content.setText(symptom);
		}
		return view;
	}
	
	@Override  
	public void onStart() {  
		super.onStart();
	}
	
}
