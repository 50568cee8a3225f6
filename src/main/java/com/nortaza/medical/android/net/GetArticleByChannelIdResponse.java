/*
 * Reads the "data" array of a JSON reply into MessageArticleInfo entries appended to list. All
 * eight fields use getString or getInt, so a missing key throws JSONException.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.MessageArticleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleByChannelIdResponse extends BaseResponse{
	public ArrayList<MessageArticleInfo> list=new ArrayList<MessageArticleInfo>();
	@Override
	public void paseRespones(String respone) {
		try {
			JSONObject jsonObjectTotal = new JSONObject(respone);
			JSONArray jsonArray=jsonObjectTotal.getJSONArray("data");
			if (jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					MessageArticleInfo info=new MessageArticleInfo();
					JSONObject object = jsonArray.getJSONObject(i);
					info.author=object.getString("author");
					info.content_img=object.getString("content_img");
					info.summary=object.getString("summary");
					info.title=object.getString("title");
					info.title_img=object.getString("title_img");
					info.url=object.getString("url");
					info.releaseDate=object.getString("releaseDate");
					info.id=object.getInt("id");
					list.add(info);
				}
			}
		} catch (JSONException e) {
			// The exception is only printed, and entries parsed before the bad element stay in
			// list, so a failure gives a partial list rather than an empty one.
			e.printStackTrace();
		}
	}

}
