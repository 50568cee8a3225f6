/*
 * Turns a JSON reply into MessageArticleInfo entries, one per element of its top-level data array,
 * copying id, author, both images, summary, title, URL and release date from each.
 */
package com.nortaza.medical.android.client.knowledgelibrary.http;

import com.nortaza.medical.android.model.MessageArticleInfo;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetArticleByDiseasedIdResponse extends BaseResponse {
	public ArrayList<MessageArticleInfo> list;

	public GetArticleByDiseasedIdResponse() {
		// Starting non-null lets callers read list even when parsing fails.
		this.list = new ArrayList<>();
	}

	@Override
	public void paseRespones(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing data array, a missing key or a wrong type throws; the exception is logged
			// and list keeps only the elements added before it.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			int len = jsonArray.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					MessageArticleInfo info = new MessageArticleInfo();
					JSONObject json = jsonArray.getJSONObject(i);
					info.id = json.getInt("id");
					info.author = json.getString("author");
					info.content_img = json.getString("content_img");
					info.summary = json.getString("summary");
					info.title = json.getString("title");
					info.title_img = json.getString("title_img");
					info.url = json.getString("url");
					info.releaseDate = json.getString("releaseDate");
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
