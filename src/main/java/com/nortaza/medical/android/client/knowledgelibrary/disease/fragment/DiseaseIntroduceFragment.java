/*
 * Shows a disease's introduction in up to three sections: a titled description, its transmission
 * pathway and its source. newInstance packs the four strings into the argument Bundle, and
 * onCreate copies them into fields. onCreateView, which the fragment lifecycle runs after
 * onCreate, reads those fields to decide which sections to reveal. Each section is made visible
 * only when its text is non-empty, so a null or empty value leaves that section's views as the
 * layout inflated them.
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

public class DiseaseIntroduceFragment extends Fragment {
	
	private String name;
	
	private String desc;
	
	private String source;
	
	private String pathway;
	
	/**
	 * Arguments go through the Bundle rather than a constructor so the framework can rebuild the
	 * fragment with the same values. The keys here must match the ones read in onCreate.
	 */
	public static DiseaseIntroduceFragment newInstance(String name ,String desc, String source, String pathway){
		DiseaseIntroduceFragment fragment = new DiseaseIntroduceFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("desc", desc);
		args.putString("source", source);
		args.putString("pathway", pathway);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.disease_introduce, container, false);
		
		// The heading is built from name, so the first section needs both name and desc. A missing
		// name hides the description too, even when desc has text.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(desc)) {
			TextView title_text = (TextView) view.findViewById(R.id.title_text);
			TextView title_text_content = (TextView) view.findViewById(R.id.title_text_content);
			title_text.setVisibility(View.VISIBLE);
			view.findViewById(R.id.spreator).setVisibility(View.VISIBLE);
			view.findViewById(R.id.spreator_5).setVisibility(View.VISIBLE);
			title_text_content.setVisibility(View.VISIBLE);
			title_text.setText("什么是"+name+"?");
			title_text_content.setText(desc);
		}
		if (!TextUtils.isEmpty(pathway)) {
			TextView transmission = (TextView) view.findViewById(R.id.transmission);
			TextView transmission_content = (TextView) view.findViewById(R.id.transmission_content);
			transmission.setVisibility(View.VISIBLE);
			view.findViewById(R.id.spreator_4).setVisibility(View.VISIBLE);
			transmission_content.setVisibility(View.VISIBLE);
			transmission_content.setText(pathway);
		}
		if (!TextUtils.isEmpty(source)) {
			TextView source_text = (TextView) view.findViewById(R.id.source);
			TextView source_text_content = (TextView) view.findViewById(R.id.source_content);
			source_text.setVisibility(View.VISIBLE);
			view.findViewById(R.id.spreator_3).setVisibility(View.VISIBLE);
			source_text_content.setVisibility(View.VISIBLE);
			source_text_content.setText(source);
		}
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    desc = getArguments().getString("desc");
		name = getArguments().getString("name");
		source = getArguments().getString("source");
		pathway = getArguments().getString("pathway");
	}
	
	@Override  
	public void onStart() {  
		super.onStart();
	}

	
}
