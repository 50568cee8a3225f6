/*
 * Request built with the related-vaccine function tag. It sends the given vaccine id as the
 * vaccine_id parameter.
 */
package com.nortaza.medical.android.client.vaccine.request;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class GetRelateVaccineRequest extends NortazaMedicalRequest {
    private String vaccine_id;

    public GetRelateVaccineRequest(String vaccine_id) {
        super(Constans.FunctionTagTable.getrelationvaccinebyid);
        this.vaccine_id = vaccine_id;
    }

    public void addParamsInSubclass() {
        // String.valueOf turns a null id into the four-letter text "null" instead of passing null
        // on.
        safePutParams("vaccine_id", String.valueOf(vaccine_id));
    }

}
