/*
 * Vaccine dose request for a province and birth date: the int province id is passed as a decimal
 * string under "provinceid" (31 becomes "31"), and the birthday as given.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * 根据省Id获取疫苗剂次信息
 */
public class GetDoseClientByProvinceIdRequest extends NortazaMedicalRequest {
	private int mProvinceId;
	private String birthday;
	public GetDoseClientByProvinceIdRequest(int provinceId,String birthday) {
		super(FunctionTagTable.getDoseClientByProvinceId);
		mProvinceId = provinceId;
		this.birthday = birthday;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("provinceid",String.valueOf(mProvinceId));
		safePutParams("birthday", birthday);
	}

}
