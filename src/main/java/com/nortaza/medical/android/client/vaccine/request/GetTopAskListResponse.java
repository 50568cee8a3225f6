/*
 * Parses a JSON reply whose data array lists top questions into TopaskBean objects appended to
 * list.
 */
package com.nortaza.medical.android.client.vaccine.request;

import com.nortaza.medical.android.client.vaccine.bean.TopaskBean;
import com.nortaza.medical.android.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTopAskListResponse extends BaseResponse {

    public ArrayList<TopaskBean> list = new ArrayList<TopaskBean>();

    /**
     * Each call appends to list, so parsing a second reply adds to the entries from the first.
     */
    public void paseRespones(String js) {
        try {
            JSONObject obj = new JSONObject(js);
            // A missing or non-array data value throws here, and the empty catch below leaves list
            // unchanged.
            JSONArray ja = obj.getJSONArray("data");
            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject notice = ja.getJSONObject(i);
                    // Missing keys fall back to 0 for question_id and hit_count and to "" for
                    // content, so partial entries still appear.
                    TopaskBean bean = new TopaskBean(notice
                            .optLong("question_id"), notice.optString("content"),
                            notice.optInt("hit_count"));
                    list.add(bean);
                }
            }

        } catch (JSONException e) {

        }
    }

}
