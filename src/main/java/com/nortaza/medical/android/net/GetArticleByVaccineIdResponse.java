/*
 * Reads the "data" array of a JSON reply into MessageArticleInfo entries that hold only title, url
 * and summary.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.MessageArticleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetArticleByVaccineIdResponse extends BaseResponse{
	public ArrayList<MessageArticleInfo> list=new ArrayList<MessageArticleInfo>();
	@Override
	public void paseRespones(String respone) {
		try {
			JSONObject object=new JSONObject(respone);
			JSONArray jsonArray = object.getJSONArray("data");
			if (jsonArray.length()>0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// The cast throws ClassCastException when an element is not an object. The
					// catch below takes any Exception, so that also ends parsing quietly, keeping
					// the entries gathered so far.
					JSONObject jsonObject=(JSONObject) jsonArray.get(i);
					MessageArticleInfo messageArticleInfo=new MessageArticleInfo();
					messageArticleInfo.title=jsonObject.getString("title");
					messageArticleInfo.url=jsonObject.getString("url");
					messageArticleInfo.summary=jsonObject.getString("summary");
					list.add(messageArticleInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
