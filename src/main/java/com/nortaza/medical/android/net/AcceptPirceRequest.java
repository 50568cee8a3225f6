/*
 * Request built on the acceptprize function entry; the reward id given to the constructor is
 * handed to safePutParams under "reward_id" in the parameter hook.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class AcceptPirceRequest extends NortazaMedicalRequest {
    private String reward_id;
    public AcceptPirceRequest(String reward_id) {
        super(FunctionTagTable.acceptprize);
        this.reward_id=reward_id;
    }

    @Override
    public void addParamsInSubclass() {
        safePutParams("reward_id", reward_id);
    }
}
