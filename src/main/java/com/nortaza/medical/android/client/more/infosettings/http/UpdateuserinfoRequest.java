/*
 * Request for the updateuserinfo function that carries a nickname, photo, province id and gender.
 * addParamsInSubclass puts these four values as string parameters.
 */
package com.nortaza.medical.android.client.more.infosettings.http;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class UpdateuserinfoRequest extends NortazaMedicalRequest {
    private String nick_name;
    private String photo;
    private int province_id;
    private String usertoken;
    /**
     * The initial -1 is always overwritten by the constructor, so the value sent is whatever the
     * caller passed.
     */
    private int gender = -1;

    public UpdateuserinfoRequest(String nickname, String photo, int province_id, int gender, String usertoken) {
        super(Constans.FunctionTagTable.updateuserinfo);
        this.nick_name = nickname;
        this.photo = photo;
        this.province_id = province_id;
        this.usertoken = usertoken;
        this.gender = gender;
    }

    @Override
    public void addParamsInSubclass() {
        safePutParams("nick_name", nick_name);
        safePutParams("photo", photo);
        // The integer values go out as their decimal text; for example, province_id 110 becomes
        // "110".
        safePutParams("province_id", String.valueOf(province_id));
        safePutParams("gender", String.valueOf(gender));
    }
}
