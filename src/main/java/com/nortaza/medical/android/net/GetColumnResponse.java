/*
 * Reads the "data" array of the column reply into MessageInfo entries with id, name and info.
 */
package com.nortaza.medical.android.net;

import android.util.Log;

import com.nortaza.medical.android.model.MessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetColumnResponse extends BaseResponse{
	public ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();

	@Override
	public void paseRespones(String respone) {
		try {
			JSONObject jsonObjectTotal = new JSONObject(respone);
			JSONArray jsonArray = jsonObjectTotal.getJSONArray("data");
			if (jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MessageInfo info = new MessageInfo();
					// getInt and getString throw on a missing key, and the catch below keeps
					// whatever entries were added before it.
					info.id = jsonObject.getInt("id");
					info.name = jsonObject.getString("name");
					info.info = jsonObject.getString("info");
					list.add(info);
				}
				// This logs only when the array was non-empty, and only after every element has
				// parsed.
				Log.d("-------------->respone",""+list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
