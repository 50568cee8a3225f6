/*
 * Request built with the appointment-check function tag. Its single parameter, childrenId, takes
 * the child id given to the constructor.
 */
package com.nortaza.medical.android.client.vaccine.request;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

public class CanAppointmentRequest extends NortazaMedicalRequest {
    String childId;

    public CanAppointmentRequest(String childId) {
        super(Constans.FunctionTagTable.checkIsCanAppointment);
        this.childId = childId;
    }


    /**
     * Puts the stored child id under the key childrenId; it is the only parameter this subclass
     * adds.
     */
    public void addParamsInSubclass() {
        safePutParams("childrenId", childId);
    }
}
