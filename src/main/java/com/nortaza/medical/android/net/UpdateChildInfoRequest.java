/*
 * Sends a child's profile to insertchildreninfo. The one-argument constructor leaves orgId at 0,
 * so "0" is sent, while the second constructor supplies a real orgId.
 */
package com.nortaza.medical.android.net;

import android.util.Log;

import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class UpdateChildInfoRequest extends NortazaMedicalRequest{

    private UserInfo userInfo;
    private int orgId;
    public UpdateChildInfoRequest(UserInfo userInfo) {
        super(Constans.FunctionTagTable.insertchildreninfo);
        this.userInfo=userInfo;
    }
    public UpdateChildInfoRequest(UserInfo userInfo, int orgId) {
        super(Constans.FunctionTagTable.insertchildreninfo);
        this.userInfo=userInfo;
        this.orgId = orgId;
    }
    @Override
    public void addParamsInSubclass() {
        // userInfo fields are read when the parameters are built, not at construction, so later
        // changes to userInfo are sent. gender and cityCode are turned into text by string
        // concatenation.
        safePutParams("birthday",userInfo.birthDay);
        safePutParams("gender",userInfo.gender+"");
        Log.v("childgender", "gender:"+userInfo.gender+"");
        safePutParams("nickname",userInfo.username);
        safePutParams("provinceId",userInfo.cityCode+"");
        safePutParams("orgId", String.valueOf(orgId));
        safePutParams("childrenId",userInfo.child_id);
        safePutParams("photourl",userInfo.photoUrl);
    }
}
