/*
 * Reads one notice from a JSON object; the opt getters give 0 for a missing id and an empty string
 * for missing text, so absent keys never throw.
 */
package com.nortaza.medical.android.client.bean;

import org.json.JSONObject;

public class InsiderNotice {

    public int icf_id;
    public String icf_image;
    public String icf_content;
    public String icf_name;
    public String icf_type;

    public InsiderNotice(JSONObject object) {

        icf_id = object.optInt("icf_id");
        icf_image = object.optString("icf_image");
        icf_content = object.optString("icf_content");
        icf_name = object.optString("icf_name");
        icf_type = object.optString("icf_type");
    }

}
