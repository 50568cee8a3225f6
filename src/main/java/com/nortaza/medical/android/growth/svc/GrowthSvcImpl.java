/*
 * Builds a request tagged with the getpersent function. Gender and birthday always go in, and each
 * of the four measurements is added only when it is given.
 */
package com.nortaza.medical.android.growth.svc;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GrowthSvcImpl {

	public NortazaMedicalRequest getPersent(int gender, String birthday, Double weight, Double height, Double headcir, Double standard) {
		NortazaMedicalRequest httpRequest = new NortazaMedicalRequest(Constans.FunctionTagTable.getpersent);
		httpRequest.safePutParams("gender", String.valueOf(gender));
		httpRequest.safePutParams("birthday", birthday);
		// A null measurement leaves its key out of the request entirely, with no placeholder sent,
		// so callers pass null for any value they lack.
		if (weight != null)
			httpRequest.safePutParams("weight", String.valueOf(weight));
		if (height != null)
			httpRequest.safePutParams("height", String.valueOf(height));
		if (headcir != null)
			httpRequest.safePutParams("headcir", String.valueOf(headcir));
		if (standard != null)
			httpRequest.safePutParams("standard", String.valueOf(standard));
		return httpRequest;
	}
}
