/*
 * Lists vaccine products with generic name, manufacturer, a price label and an origin icon. The
 * price shows the free label in R.color.free when referencePrice is null, empty or "0"; otherwise
 * it shows the price text in R.color.shoufei. The icon depends on manufacturersType.
 */
package com.nortaza.medical.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.VaccineInfo;
import com.nortaza.medical.android.reservation.BaseListAdapter;

import java.util.List;

public class ProductAdapter extends BaseListAdapter<VaccineInfo> {
	/**
	 * Kept to look up the price colours from resources on each bind.
	 */
	private Context context;
	
	public ProductAdapter(Context context, List<VaccineInfo> product) {
		super(context, product);
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.product_list_items, null);
			holder = new ViewHolder();
			holder.product_name = (TextView) view.findViewById(R.id.product_name);
			holder.product_company = (TextView) view.findViewById(R.id.product_company);
			holder.product_price = (TextView) view.findViewById(R.id.product_price);
			holder.product_country = (ImageView) view.findViewById(R.id.product_country);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		VaccineInfo vaccineInfo = list.get(position);
		
		holder.product_name.setText(vaccineInfo.generic_name);
		holder.product_company.setText(vaccineInfo.manufacturers);
		// For example, "0" gives the free label in the free colour, while "120" shows "120" in the
		// shoufei colour.
		if (vaccineInfo.referencePrice == null || vaccineInfo.referencePrice.equals("") || vaccineInfo.referencePrice.equals("0")) {
			holder.product_price.setText("免费");
			holder.product_price.setTextColor(context.getResources().getColor(R.color.free));
		} else {
			if (!TextUtils.isEmpty(vaccineInfo.referencePrice)) {
				holder.product_price.setText(vaccineInfo.referencePrice);
				holder.product_price.setTextColor(context.getResources().getColor(R.color.shoufei));
			} else {
				holder.product_price.setText("收费");
				holder.product_price.setTextColor(context.getResources().getColor(R.color.shoufei));				
			}
		}
		
		// manufacturersType must be non-null. "1" and "2" select the two origin icons, and any
		// other value shows no icon.
		if (vaccineInfo.manufacturersType.equals("1")) {
			holder.product_country.setImageResource(R.drawable.guonei_icon);
		} else if (vaccineInfo.manufacturersType.equals("2")) {
			holder.product_country.setImageResource(R.drawable.guowai_icon);
		} else {
			holder.product_country.setImageDrawable(null);
		}
		
		return view;
	}
	
	/**
	 * Holds the row's four views so they are found once per inflated row.
	 */
	private static class ViewHolder {
		TextView product_name;
		TextView product_company;
		TextView product_price;
		ImageView product_country;
	}
}
