/*
 * Parses a JSON reply whose "data" array holds article records, turning each element into a
 * MessageArticleInfo that is appended to list in array order.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.MessageArticleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFocusArticleResponse  extends BaseResponse{
	/**
	 * Filled by paseRespones; it stays empty when "data" is an empty array or parsing fails before
	 * the first item.
	 */
	public ArrayList<MessageArticleInfo> list = new ArrayList<MessageArticleInfo>();
	@Override
	public void paseRespones(String response) {
		
		// A missing key or wrong type throws inside the loop and is only printed, so list keeps
		// the items parsed before the failing element.
		try {
			JSONObject obj = new JSONObject(response);
			JSONArray array = obj.getJSONArray("data");
			if(array.length() > 0){
				for(int i = 0 ;i < array.length();i ++){
					MessageArticleInfo info = new MessageArticleInfo();
					JSONObject json = (JSONObject) array.get(i);
					info.id = json.getInt("id") ;
					info.summary = json.getString("summary");
					info.author = json.getString("author");
					info.title = json.getString("title");
					info.focusImg = json.getString("focusImg");
					info.releaseDate = json.getString("releaseDate");
					info.title_img = json.getString("title_img");
					info.url = json.getString("url");
					info.content_img =json.getString("content_img");
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
