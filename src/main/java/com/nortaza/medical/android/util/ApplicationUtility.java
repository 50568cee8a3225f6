/*
 * Uploads every child profile stored on the device to the server. For each UserInfo returned by
 * DBUserOperator, one request carries the profile together with that child's vaccine dose records.
 * Only when that request's success callback runs is a second request sent, carrying the child's
 * growth records. Both requests go through HttpHomeLoadDataTask, and their error callbacks do
 * nothing. uploadAllBabyInfoBackground runs the same pass on a newly started thread.
 */
package com.nortaza.medical.android.util;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.UserVaccineDoseBean;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtility {
	
	public static final String TAG = ApplicationUtility.class.getSimpleName();

	/**
	 * Starts a new thread for each call, so two quick calls run two upload passes side by side.
	 */
	public static void uploadAllBabyInfoBackground(){
		new Thread(new Runnable() {
            @Override
            public void run() {
            	uploadAllBabyInfo();
            }
        }).start();
	}
	
	public static void uploadAllBabyInfo(){
		new UserSharePrefence(MedicalApplication.getInstance());
		
		DBUserOperator dbUserOperator = new DBUserOperator(MedicalApplication.getInstance());
		List<UserInfo> userInfos = dbUserOperator.query();
		
		// A null or empty result from the query uploads nothing. Otherwise each child is handled
		// in list order, one upload chain per child.
		if(userInfos != null && userInfos.size() > 0){
			for(UserInfo userInfo : userInfos){
				uploadBabyInfo(userInfo);
			}
		}
	}
	
	/*****************
	 * upload baby Info to server
	 ******************************/
	private static void uploadBabyInfo(final UserInfo userInfo) {

		final NortazaMedicalRequest req = new NortazaMedicalRequest(
				Constans.FunctionTagTable.uploadchilddoseinfo);
		// The gender and the city code are sent as their String.valueOf text. The city code goes
		// under the key provinceId.
		req.safePutParams("birthday", userInfo.birthDay);
		req.safePutParams("gender", String.valueOf(userInfo.gender));
		Log.v("childgender", "uploadUserData1:" + String.valueOf(userInfo.gender));
		req.safePutParams("nickname", userInfo.username);
		req.safePutParams("provinceId", String.valueOf(userInfo.cityCode));
		req.safePutParams("childrenId", userInfo.child_id);

		List<UserVaccineDoseBean> data = new ArrayList<UserVaccineDoseBean>();
		DatabaseContentProvider contentProvider = new DatabaseContentProvider(
				MedicalApplication.getInstance());
		List<UserVaccineDose> userVaccineDoses = contentProvider
				.queryUservaccineDoseList(userInfo.child_id);

		// Each stored dose record becomes one UserVaccineDoseBean.
		for (UserVaccineDose userVaccineDose : userVaccineDoses) {
			UserVaccineDoseBean bean = new UserVaccineDoseBean();
			// The shown flag is sent as "1" when true and "0" when false.
			bean.setDisplay(userVaccineDose.isVaccineShow() ? "1" : "0");
			// A null memo is sent as an empty string.
			bean.setDose_desc(userVaccineDose.getVaccineMemo() == null ? ""
					: userVaccineDose.getVaccineMemo());
			bean.setDose_id(userVaccineDose.getDoseId());
			// A stored status of "1" is sent as isvaccinate "0", and any other status is sent as
			// "1".
			bean.setIsvaccinate(userVaccineDose.getVaccineStatus().equals("1") ? "0"
					: "1");
			// Both the actual and the planned vaccination time take the same stored vaccine date.
			bean.setActual_vaccination_time(userVaccineDose.getVaccineDate());
			bean.setPlan_vaccination_time(userVaccineDose.getVaccineDate());
			bean.setChild_id(userVaccineDose.getBabyId());
			data.add(bean);
		}
		// All beans are serialized into one JSON array string under "data". A child with no dose
		// records sends "[]".
		req.safePutParams("data", JSONArray.toJSON(data).toString());

		// The growth upload is chained from the success callback, so growth records are sent only
		// after the dose upload succeeds. On failure they are not sent.
		IUpdateData updateData = new IUpdateData() {

			@Override
			public void updateUi(Object oj) {
				// upload growth info to nortaza
				uploadGrowthData(userInfo);
			}

			@Override
			public void handleErrorData(String code) {

			}
		};
		new HttpHomeLoadDataTask(MedicalApplication.getInstance(),
				updateData, "", false, true, "").execute(req);
	}
	
	/**
	 * Builds one JSON object per growth record with the keys child_id, createtime, weight, height
	 * and headcir. It sends the array as the growthnote string, keyed by childrenId.
	 */
	private static void uploadGrowthData(UserInfo userInfo){
		// get growth data
		DBUserOperator dbUserOperator = new DBUserOperator(MedicalApplication.getInstance());
		List<GrowthData> growthDataList = dbUserOperator.findGrowth(userInfo.child_id);
		JSONArray jsonArray = new JSONArray();
        for(GrowthData growth:growthDataList){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("child_id", growth.getChildId());
            jsonObject.put("createtime", growth.getDate());
            jsonObject.put("weight", growth.getWeight());
            jsonObject.put("height", growth.getHeight());
            jsonObject.put("headcir", growth.getHead());
            jsonArray.add(jsonObject);
        }
		
		// upload child growth
		NortazaMedicalRequest req = new NortazaMedicalRequest(Constans.FunctionTagTable.uploadgrowthnote);
		req.safePutParams("childrenId", userInfo.child_id);
		req.safePutParams("growthnote", jsonArray.toJSONString());
		// Both callbacks are empty, so the outcome of the growth upload is ignored.
		IUpdateData updateData = new IUpdateData() {

            @Override
            public void updateUi(Object oj) {
            }

            @Override
            public void handleErrorData(String code) {
            }
        };
		new HttpHomeLoadDataTask(MedicalApplication.getInstance(), updateData,
                "", false, true, "").execute(req);
	}
}
