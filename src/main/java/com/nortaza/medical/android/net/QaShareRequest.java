/*
 * Builds the qaShare request, sending the given id as the single parameter "question_id".
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class QaShareRequest extends NortazaMedicalRequest {
    String qaid;
    public QaShareRequest(String qaid){
        super(Constans.FunctionTagTable.qaShare);
        this.qaid=qaid;
    }
    @Override
    public void addParamsInSubclass() {
        safePutParams("question_id",qaid);
    }
}
