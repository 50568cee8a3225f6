/*
 * Lists the vaccines related to one disease and opens a vaccine's detail screen on tap.
 * newInstance stores the disease name and id, and onCreate reads them. onCreateView inflates the
 * list, sets the click handler and calls loadData. The HTTP callback parses the reply and, only
 * for a non-empty list, shows a heading built from the name and sets a DiseaseVaccineAdapter that
 * shows each vaccine's trade name. Unlike the article list, this ListView keeps its own height.
 */
package com.nortaza.medical.android.client.knowledgelibrary.disease.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetVaccinesByDiseasedIdRequest;
import com.nortaza.medical.android.client.knowledgelibrary.http.GetVaccinesByDiseasedIdResponse;
import com.nortaza.medical.android.client.knowledgelibrary.http.HttpHomeLoadDataTaskDes;
import com.nortaza.medical.android.client.knowledgelibrary.model.DiseaseVaccineInfo;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

public class DiseaseVaccineFragment extends Fragment {
	
	private int id;
	private ListView listView;
	private String name;
	private TextView title_text;
	
	/**
	 * Takes name before id, the reverse of DiseaseMessageFragment.newInstance. Both values go into
	 * the argument Bundle under the keys onCreate reads.
	 */
	public static DiseaseVaccineFragment newInstance(String name,int id){
		DiseaseVaccineFragment fragment = new DiseaseVaccineFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.disease_vaccine, container, false);
		listView = (ListView) view.findViewById(R.id.product_list);
		title_text = (TextView) view.findViewById(R.id.title_text);;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row object is the DiseaseVaccineInfo at this position. Its vaccineId and
				// vaccineDesc travel to the detail activity as extras under the keys vaccine_id
				// and vaccineDesc.
				DiseaseVaccineInfo stupidItem = (DiseaseVaccineInfo) listView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						VaccineLibraryDetailsActivity.class);
				intent.putExtra("vaccine_id", stupidItem.vaccineId);
				intent.putExtra("vaccineDesc", stupidItem.vaccineDesc);
				startActivity(intent);
			}
		});
		
		// The request is made for each new view, so a rebuilt view gets its own adapter and title.
		loadData();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    id = getArguments().getInt("id");
	    name = getArguments().getString("name");
	    // The request starts in onCreateView, after listView and title_text are assigned.
	}
	
	private void loadData(){
		new HttpHomeLoadDataTaskDes(getActivity(),
				new IUpdateData() {
					@Override
					public void updateUi(Object data) {
						// The reply is parsed from data.toString(). An empty list leaves the
						// heading and list as inflated.
						GetVaccinesByDiseasedIdResponse response = new GetVaccinesByDiseasedIdResponse();
						response.paseRespones(data.toString());
						if(!response.list.isEmpty()){
							if (!TextUtils.isEmpty(name)) {
								title_text.setVisibility(View.VISIBLE);
								title_text.setText(name+"的相关疫苗");
							}
							// The adapter is set only after a non-empty reply, so until then the
							// ListView has no adapter and shows no rows.
							listView.setAdapter(new DiseaseVaccineAdapter(
									getActivity(), response.list));
						}
					}

					// Errors are ignored, leaving the screen as inflated.
					@Override
					public void handleErrorData(String info) {
					}
				}, "", true, true, "").execute(
				new GetVaccinesByDiseasedIdRequest(id));
	}
	
	@Override  
	public void onStart() {  
		super.onStart();
	}
	
	/**
	 * Binds each DiseaseVaccineInfo to a one-line row holding its trade name.
	 */
	public class DiseaseVaccineAdapter extends BaseListAdapter<DiseaseVaccineInfo> {

		public DiseaseVaccineAdapter(Context context,
				List<DiseaseVaccineInfo> data) {
			super(context, data);
		}
		
		class ViewHolder {
			TextView vaccine_library_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled. Its TextView is cached in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.disease_vaccine_items, null);
				holder = new ViewHolder();
				holder.vaccine_library_name = (TextView) convertView
						.findViewById(R.id.vaccine_library_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the item directly from the list field inherited from BaseListAdapter. An empty
			// tradeName clears the text view.
			DiseaseVaccineInfo itemInfo = list.get(position);
			if (!TextUtils.isEmpty(itemInfo.tradeName)){
				holder.vaccine_library_name.setText(itemInfo.tradeName);
			} else {
				holder.vaccine_library_name.setText("");
			}
			return convertView;
		}
		
	}

}
