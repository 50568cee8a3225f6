/*
 * Parses a JSON reply whose data array lists notices into NoticeBean objects appended to list.
 */
package com.nortaza.medical.android.client.vaccine.request;

import com.nortaza.medical.android.client.vaccine.bean.NoticeBean;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGrowthNoticeResponse extends BaseResponse {

    public ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();

    /**
     * Each call appends to list rather than replacing it, so parsing twice with the same reply
     * doubles the entries.
     */
    public void paseRespones(String js) {
        try {
            // A JSONException is swallowed, whether from bad text, a missing data array or a
            // non-object element. Any beans added before the failure stay in list.
            JSONObject obj = new JSONObject(js);
            JSONArray ja = obj.getJSONArray("data");
            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject notice = ja.getJSONObject(i);
                    // optString gives "" and optInt gives 0 for missing keys, so incomplete
                    // notices still become beans. The type_name value goes first because the
                    // constructor takes type before title.
                    NoticeBean bean = new NoticeBean(notice
                            .optString("type_name"), notice.optString("title"),
                            notice.optString("url"), notice.optInt("id"));
                    list.add(bean);
                }
            }

        } catch (JSONException e) {

        }
    }


}
