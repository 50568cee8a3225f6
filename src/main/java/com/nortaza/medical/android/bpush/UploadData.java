/*
 * Sends local child profiles and vaccine dose records to the server, but only while a user is
 * logged in. upload first sends the ids of every locally stored child. The server answers with a
 * "data" array of ids that may be uploaded, and uploadUserData is called for each local child
 * whose id is in that array. Both requests run through HttpHomeLoadDataTask. Errors from the first
 * request are ignored, and the upload requests have no callback.
 */
package com.nortaza.medical.android.bpush;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.UserVaccineDoseBean;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadData {
    private DBUserOperator userOperator;
    private DatabaseContentProvider contentProvider;
    private Context context;
    private UserSharePrefence preferences;

    public UploadData(Context context) {
        this.context = context.getApplicationContext();
        preferences = new UserSharePrefence(context);
        userOperator = new DBUserOperator(context);
        contentProvider = new DatabaseContentProvider(context);
    }

    public void upload() {
        if(preferences.isLogin()) {
            NortazaMedicalRequest medicalRequest = new NortazaMedicalRequest(Constans.FunctionTagTable.getcanuploadchild);
            ArrayList<UserInfo> users = userOperator.query();
            // Ids are joined with a trailing comma: children "a" and "b" give "a,b,", and no
            // children give an empty string.
            StringBuilder childrenIds = new StringBuilder();
            for (UserInfo user : users) {
                childrenIds.append(user.child_id).append(",");
            }
            medicalRequest.safePutParams("childrenIds", childrenIds.toString());
            new HttpHomeLoadDataTask(context, new IUpdateData() {
                @Override
                public void updateUi(Object object) {
                    // The children are queried again inside the callback, so the filter uses the
                    // local list as it is when the reply arrives.
                    ArrayList<UserInfo> children = userOperator.query();
                    if (!children.isEmpty()) {
                        JSONObject jsonObject = JSONObject.parseObject(object.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Iterator<UserInfo> itr = children.iterator();
                        while (itr.hasNext()) {
                            UserInfo userInfo = itr.next();
                            // Matching uses equals against the array elements, so only ids whose
                            // type and value match child_id are kept. Children the server did not
                            // list are dropped from this list.
                            if (!jsonArray.contains(userInfo.child_id)) {
                                itr.remove();
                            }
                        }
                        for (UserInfo userInfo : children) {
                            uploadUserData(userInfo);
                        }
                    }
                }

                @Override
                public void handleErrorData(String errorType) {
                }
            }, "", false, false, "").execute(medicalRequest);
        }
    }

    private void uploadUserData(UserInfo userInfo) {
        NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.uploadchilddoseinfo);
        request.safePutParams("birthday", userInfo.birthDay);
        request.safePutParams("gender", String.valueOf(userInfo.gender));
        request.safePutParams("nickname", userInfo.username);
        request.safePutParams("provinceId", String.valueOf(userInfo.cityCode));
        Log.v("childgender","uploadUserData:"+String.valueOf(userInfo.gender));
        request.safePutParams("childrenId", userInfo.child_id);
        List<UserVaccineDose> doses = contentProvider.queryUservaccineDoseList(userInfo.child_id);
        List<UserVaccineDoseBean> list = new ArrayList<>();
        for (UserVaccineDose dose : doses) {
            UserVaccineDoseBean bean = new UserVaccineDoseBean();
            // The visibility flag is sent as "1" for shown doses and "0" for hidden ones.
            bean.setDisplay(dose.isVaccineShow() ? "1" : "0");
            bean.setDose_desc(dose.getVaccineMemo() == null ? "" : dose.getVaccineMemo());
            bean.setDose_id(dose.getDoseId());
            // The status is inverted on the way out: a local "1" is sent as "0", and any other
            // value is sent as "1".
            bean.setIsvaccinate(dose.getVaccineStatus().equals("1") ? "0" : "1");
            bean.setActual_vaccination_time(dose.getVaccineDate());
            // The planned time and the actual time are both set from the same local vaccine date.
            bean.setPlan_vaccination_time(dose.getVaccineDate());
            bean.setChild_id(dose.getBabyId());
            list.add(bean);
        }
        // The beans are serialized into one JSON array string and sent as the "data" parameter.
        request.safePutParams("data", JSONArray.toJSON(list).toString());
        new HttpHomeLoadDataTask(context, null, "", false, false, "").execute(request);
    }
}
