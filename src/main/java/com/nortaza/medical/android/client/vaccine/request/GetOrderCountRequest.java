/*
 * Request built with the order-count function tag. It joins the given child ids into one
 * comma-separated string and sends it as childrenId.
 */
package com.nortaza.medical.android.client.vaccine.request;

import android.text.TextUtils;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import java.util.List;

public class GetOrderCountRequest extends NortazaMedicalRequest {

    public String child_ids;

    /**
     * A null list throws NullPointerException at size(); an empty list, or one holding only empty
     * ids, yields "".
     */
    public GetOrderCountRequest(List<String> child_id_list) {
        super(Constans.FunctionTagTable.getOrderCount);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < child_id_list.size(); i++) {
            String id = child_id_list.get(i);
            // TextUtils.isEmpty skips both null and "" ids. A comma is written only when something
            // precedes the id, so ["a", "", null, "b"] becomes "a,b" with no stray separators.
            if (!TextUtils.isEmpty(id)) {
                if(sb.length() > 0){
                    sb.append(",");
                }
                sb.append(id);
            }

        }
        child_ids = sb.toString();
    }


    public void addParamsInSubclass() {
        safePutParams("childrenId", child_ids);
    }
}
