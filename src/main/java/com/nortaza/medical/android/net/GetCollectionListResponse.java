/*
 * Turns the "data" array of the favourites reply into CollectionBean entries with id, title and
 * url.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.client.more.model.CollectionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCollectionListResponse extends BaseResponse{
	public List<CollectionBean> list = new ArrayList<CollectionBean>();
		@Override
	public void paseRespones(String respone) {
		try {
			JSONObject jsonObjecttotal = new JSONObject(respone);
			JSONArray  jsonArray = jsonObjecttotal.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object  = jsonArray.getJSONObject(i);
				CollectionBean bean = new CollectionBean();
				// optInt and optString give 0 and an empty string for missing keys, so only a
				// missing "data" array or a non-object element ends parsing early.
				bean.setId(object.optInt("id"));
				bean.setTitle(object.optString("title"));
				bean.setUrl(object.optString("url"));
				list.add(bean);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
