/*
 * vaccine_id is read only when addParamsInSubclass runs; set it first, or "0" is sent.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * 根据疫苗编号查询疫苗商品列表
 */
public class QueryProducByVaccineResquest extends NortazaMedicalRequest{

	public QueryProducByVaccineResquest() {
		super(Constans.FunctionTagTable.queryProducByVaccine);
	}

	public int vaccine_id;
	
	
	
	@Override
	public void addParamsInSubclass() {
		safePutParams("vaccine_id", String.valueOf(vaccine_id));
	}

}
