/*
 * Parses the recommended-app answer into infos with fastjson.
 */
package com.nortaza.medical.android.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.client.more.model.ApprecommendInfo;

import java.util.ArrayList;
import java.util.List;

public class GetrecommendappResponse extends BaseResponse {
	public List<ApprecommendInfo> infos = new ArrayList<ApprecommendInfo>();

	/**
	 * Reads the "data" array; each item's keys are ApprecommendInfo's field names.
	 */
	@Override
	public void paseRespones(String respone) {
		JSONObject obj = JSON.parseObject(respone);
		List<ApprecommendInfo> list = JSON.parseArray(obj.getString("data"), ApprecommendInfo.class);
		// parseArray returns null when "data" is missing, and infos then keeps its earlier value,
		// which by default is the empty list.
		if (list != null) {
			infos = list;
		}
	}
}
