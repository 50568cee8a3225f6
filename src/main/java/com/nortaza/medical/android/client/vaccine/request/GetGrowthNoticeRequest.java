/*
 * Request built with the growth-notice function tag. It sends the birthday string it was given,
 * unchanged, as its only parameter.
 */
package com.nortaza.medical.android.client.vaccine.request;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetGrowthNoticeRequest extends NortazaMedicalRequest {

    private String birthday;

    public GetGrowthNoticeRequest(String birthday) {
        super(Constans.FunctionTagTable.getgrowthnotebybirthday);
        this.birthday = birthday;
    }

    /**
     * The birthday goes out exactly as the caller formatted it; nothing here parses or checks it.
     */
    public void addParamsInSubclass() {
        safePutParams("birthday", birthday);
    }

}
