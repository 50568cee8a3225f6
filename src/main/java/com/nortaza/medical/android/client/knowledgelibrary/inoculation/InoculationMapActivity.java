/*
 * Shows one vaccination site on a map. The site arrives as a serialized InoculationOrg under
 * "org"; its name goes in the title bar, and it becomes one marker with its name and address. The
 * activity forwards its lifecycle to the MapView, and the title bar's left button closes the
 * screen.
 */
package com.nortaza.medical.android.client.knowledgelibrary.inoculation;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.VaccineBaseActivity;
import com.nortaza.medical.android.client.bean.InoculationOrg;
import com.nortaza.medical.android.view.CommonTitleView;

/**
 * 接种点地图：在地图上标出 OrgDetailsActivity 传来的接种点("org")
 */
public class InoculationMapActivity extends VaccineBaseActivity implements View.OnClickListener {

	private MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inoculation_map);
		mapView = (MapView) findViewById(R.id.inoculation_map);
		// The map view must receive onCreate before its map is used below.
		mapView.onCreate(savedInstanceState);

		// The caller must put this extra, because every later line reads from org.
		InoculationOrg org = (InoculationOrg) getIntent().getSerializableExtra("org");
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle(org.getOrg_name());
		View left = findViewById(R.id.toptile_left_rel);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);

		// Latitude goes first in LatLng; the title and snippet form the marker's info window.
		mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(org.getLatitude(), org.getLongitude()))
				.title(org.getOrg_name()).snippet(org.getOrg_address()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.toptile_left_rel) {
			finish();
		}
	}
}
