/*
 * Builds the createnotice request; baiduId is sent under the key "token", together with userId and
 * childrenId.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class NoticeRequest extends NortazaMedicalRequest {
    private String baiduId;
    private String userId;
    private String childId;

    public NoticeRequest(String baiduId,String userId,String childId) {
        super(Constans.FunctionTagTable.createnotice);
        this.baiduId = baiduId;
        this.userId = userId;
        this.childId = childId;
    }

    @Override
    public void addParamsInSubclass() {
        safePutParams("token",baiduId );
        safePutParams("userId",userId);
        safePutParams("childrenId",childId);
    }
}
