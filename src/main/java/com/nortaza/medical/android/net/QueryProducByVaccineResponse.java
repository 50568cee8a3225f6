/*
 * Turns the "data" array of the reply into VaccineInfo entries, appending one per element to list
 * in array order.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.VaccineInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryProducByVaccineResponse extends BaseResponse {
	public ArrayList<VaccineInfo> list=new ArrayList<VaccineInfo>();
	@Override
	public void paseRespones(String js) {
		try {
			//解析json串+{}
			JSONObject json=new JSONObject(js);
			//取出内层json串[]
			JSONArray jarray=json.getJSONArray("data");
			//解析[]
			if(jarray.length()>0){
				// Each element must carry all seven keys; getInt and getString throw on a missing
				// key. Items already added stay, and parsing stops at the first bad one.
				for(int i=0;i<jarray.length();i++){
					//拿出每个疫苗商品的json
					JSONObject j=jarray.getJSONObject(i);
					VaccineInfo vaccinefo=new VaccineInfo();
					vaccinefo.trade_name=j.getString("tradeName");
					vaccinefo.vaccine_id=j.getInt("vaccineId");
					vaccinefo.generic_name=j.getString("genericName");
					vaccinefo.ymcp_id=j.getInt("ymcpId");
					vaccinefo.manufacturers=j.getString("manufacturers");
					vaccinefo.referencePrice=j.getString("referencePrice");
					vaccinefo.manufacturersType=j.getString("manufacturersType");
					list.add(vaccinefo);
				}
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
