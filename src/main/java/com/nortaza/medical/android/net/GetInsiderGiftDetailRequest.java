/*
 * Request for one reward's detail, tagged getmyrewardDetail; the reward_id given at construction
 * is sent under the key "reward_id".
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetInsiderGiftDetailRequest extends NortazaMedicalRequest{
	private String reward_id; 
	public GetInsiderGiftDetailRequest(String reward_id){
		super(Constans.FunctionTagTable.getmyrewardDetail);
		this.reward_id = reward_id;
	}
	
	@Override
	public void addParamsInSubclass() {
		safePutParams("reward_id", reward_id);
	}

}
