/*
 * Request tagged getOrgInfos that sends a search radius and a coordinate pair. The three doubles
 * are public and become strings only when the base class calls addParamsInSubclass.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.StringTools;

public class GetOrgInfosRequest extends NortazaMedicalRequest{

	public double raidus;
	public double latitude;
	public double longitude;

	public GetOrgInfosRequest(double raidus,double latitude,double longitude) {
		super(Constans.FunctionTagTable.getOrgInfos);
		this.raidus = raidus;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public void addParamsInSubclass() {
		// The radius goes through StringTools.subZeroAndDot, while latitude and longitude are sent
		// as plain String.valueOf text, so 31.2 is sent as "31.2".
		safePutParams("raidus", StringTools.subZeroAndDot(String.valueOf(raidus)));
		safePutParams("latitude",String.valueOf(latitude));
		safePutParams("longitude",String.valueOf(longitude));
	}
}
