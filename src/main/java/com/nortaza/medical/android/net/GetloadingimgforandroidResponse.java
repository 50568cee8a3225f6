/*
 * Fills info from the reply's "data" object. It reads three image strings keyed "320*480",
 * "400*800" and "720*1280", plus url, title and content. It then parses the nested custom_content
 * JSON for main_type, sub_type and qid.
 */
package com.nortaza.medical.android.net;

import android.text.TextUtils;
import android.util.Log;

import com.nortaza.medical.android.model.LoadingImageInfo;

import org.json.JSONObject;

public class GetloadingimgforandroidResponse extends BaseResponse{
	public LoadingImageInfo info = new LoadingImageInfo();
	@Override
	public void paseRespones(String response) {
		
		try {
			JSONObject obj = new JSONObject(response);
			JSONObject object = obj.getJSONObject("data");
			if(object != null){
				info.mSize = object.getString("320*480");
				info.hSize = object.getString("400*800");
				info.lSize = object.getString("720*1280");
				info.url = object.getString("url");
				info.title = object.getString("title");
				info.content = object.getString("content");
				info.custom_content = object.getString("custom_content");
				if(info.custom_content != null){
					// custom_content arrives with escaping backslashes, so every backslash is
					// removed before parsing; {\"main_type\":2} becomes {"main_type":2}.
					String joStr = info.custom_content.replace("\\", "");
					Log.v("adjump", "custom_content str:"+joStr);
					
					if(!TextUtils.isEmpty(joStr)){
						JSONObject jo = new JSONObject(joStr);
						Log.v("adjump", "custom_content jo str:"+jo.toString());
						// optInt leaves main_type and sub_type at 0 when they are absent, and qid
						// is set only when an inner "data" object exists.
						info.main_type = jo.optInt("main_type");
						info.sub_type = jo.optInt("sub_type");
						
						JSONObject dataJo = jo.optJSONObject("data");
						if(dataJo != null){
							info.qid = dataJo.optInt("qid");
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including unparsable custom_content, is only printed, and fields
			// already set are kept.
			e.printStackTrace();
		}
	}

}
