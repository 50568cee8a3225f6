/*
 * Parses a keyword search answer: each element of the "data" array becomes a MessageArticleInfo
 * appended to list. The list starts empty and nothing here clears it, so parsing a second time
 * appends to the earlier results.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.MessageArticleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键词搜索到的文章
 */
public class GetArticleByContentResponse extends BaseResponse {
	public ArrayList<MessageArticleInfo> list = new ArrayList<MessageArticleInfo>();

	@Override
	public void paseRespones(String respone) {
		try {
			// If the text is not JSON or has no "data" array, the outer catch leaves list as it
			// was.
			JSONArray jsonArray = new JSONObject(respone).getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				// The inner try drops only the broken item: an element without "releaseDate", for
				// instance, fails before list.add, and the following elements are still read.
				try {
				JSONObject object = jsonArray.getJSONObject(i);
				MessageArticleInfo info = new MessageArticleInfo();
				info.id = object.getInt("id");
				info.author = object.getString("author");
				info.content_img = object.getString("content_img");
				info.summary = object.getString("summary");
				info.title = object.getString("title");
				info.title_img = object.getString("title_img");
				info.url = object.getString("url");
				info.releaseDate = object.getString("releaseDate");
				list.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
