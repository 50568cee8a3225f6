/*
 * Builds a two-level list from the "data" array. Each element becomes a TipsGroup carrying its age
 * label, and each entry of that element's "notelist" array becomes a TipChild in the group's
 * tipChild list. Groups are added to tipsGroups in server order.
 */
package com.nortaza.medical.android.net;

import android.util.Log;

import com.nortaza.medical.android.model.TipChild;
import com.nortaza.medical.android.model.TipsGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTipsListResponse extends BaseResponse{
	
	public ArrayList<TipsGroup> tipsGroups = new ArrayList<TipsGroup>(); 
	
	@Override
	public void paseRespones(String response) {
		try {
			JSONObject  jsonObject = new JSONObject(response);
			JSONArray datas =  jsonObject.getJSONArray("data");
			Log.i("object.optInt", datas.toString());
			if(datas != null && datas.length() > 0){
				for(int i = 0;i < datas.length();i ++){
					JSONObject data = datas.getJSONObject(i);
					 TipsGroup tipsGroup = new TipsGroup();
					 // optString yields an empty string for a missing age, so tipsGroup.age keeps
					 // its default unless a non-empty value arrives.
					 String age = data.optString("age");
					 if(age != null && age.length() > 0){
						 tipsGroup.age = age;
					 }
					 JSONArray notelist = data.getJSONArray("notelist");
					 // Children are added straight into the group's own list, so this relies on
					 // TipsGroup creating its tipChild list.
					 ArrayList<TipChild> tipChilds = tipsGroup.tipChild;
					 if(notelist!= null && notelist.length() > 0){
						 for(int j = 0 ;j  < notelist.length();j ++){
							 JSONObject object =  notelist.getJSONObject(j);
							 Log.i("object.optInt", object.toString());
							 TipChild tipChild = new TipChild();
							 // Child fields use opt getters, so an absent title, type or url
							 // becomes an empty string and an absent id becomes 0. Only a missing
							 // "data" or "notelist" array aborts parsing.
							 tipChild.title = object.optString("title");							
							 tipChild.type = object.optString("type");
							 tipChild.url = object.optString("url");
							 Log.i("tipChild",""+ object.optInt("id"));
							 tipChild.id= object.optInt("id");
							 tipChilds.add(tipChild);
						 }
					 } 
					 tipsGroups.add(tipsGroup);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("TipsList", "exception", e);
		}
	}

}
