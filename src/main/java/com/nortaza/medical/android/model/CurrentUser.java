/*
 * Process-wide holder of the signed-in user's vaccination data. initDataStructure takes the user's
 * doses plus the full dose and relationship lists. For each user dose it finds the matching
 * VaccineDose and the relationships filed under that dose's province, and stores both in maps
 * keyed by dose id. clear empties the collections but keeps the instance and its UserInfo.
 */
package com.nortaza.medical.android.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "UseSparseArrays", "UseSparseArrays" })
public class CurrentUser {
	// Created lazily by getCurrentUser; isUserNull reports whether that has happened yet.
	private static CurrentUser sCurrentUser;
	private UserInfo mUserInfo;
	private List<UserVaccineDose> mUserVacineDoseList = new ArrayList<UserVaccineDose>();
	private Map<Integer, VaccineDose> mDoseIdToDoseDetail = new HashMap<Integer, VaccineDose>();
	private Map<Integer, List<VaccineRelationship>> mDoseToRelationList = new HashMap<Integer, List<VaccineRelationship>>();
	
	public static synchronized CurrentUser getCurrentUser(){
		if(sCurrentUser == null)
			sCurrentUser = new CurrentUser();
		
		return sCurrentUser;
	}
	
	public static boolean isUserNull(){
		return sCurrentUser == null;
	}
	
	public void setUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}
	
	public UserInfo getUserInfo() {
		return mUserInfo;
	}
	
	public List<UserVaccineDose> getUserVacineDoseList() {
		return mUserVacineDoseList;
	}
	
	public void setUserVacineDoseList(List<UserVaccineDose> mUserVacineDoseList) {
		this.mUserVacineDoseList = mUserVacineDoseList;
	}
	
	public Map<Integer, VaccineDose> getDoseIdToDoseDetail() {
		return mDoseIdToDoseDetail;
	}

	public Map<Integer, List<VaccineRelationship>> getDoseToRelationList() {
		return mDoseToRelationList;
	}

	public void clear(){
		mUserVacineDoseList.clear();
		mDoseIdToDoseDetail.clear();
		mDoseToRelationList.clear();
	}
	
	/** 初始化数据结构的关联引用关系*/
	public void initDataStructure(UserInfo userInfo, List<UserVaccineDose> userVacineDoseList,
	        List<VaccineDose> vaccineDoseList, List<VaccineRelationship> vaccineRelationList){
	    setUserInfo(userInfo);
		// Adopts the caller's list itself rather than a copy. The maps are not emptied here, so
		// entries from an earlier call remain unless clear ran first.
		mUserVacineDoseList = userVacineDoseList;
		for(int i = 0; i < mUserVacineDoseList.size(); i++){
			UserVaccineDose userVaccineDose = mUserVacineDoseList.get(i);
			// Keyed by dose id alone, so two user doses with the same dose id but different
			// vaccine ids overwrite each other and the later one wins. A dose with no match stores
			// null.
			mDoseIdToDoseDetail.put(userVaccineDose.getDoseId(), 
					getVaccineDoseByDoseId(userVaccineDose.getVaccineid(),
					        userVaccineDose.getDoseId(), vaccineDoseList, vaccineRelationList));
		}
	}
	
	// Linear search for the first VaccineDose matching both dose id and vaccine id. On a match it
	// attaches that dose's province-filtered relationships to the dose and records them in
	// mDoseToRelationList.
	private VaccineDose getVaccineDoseByDoseId(int vaccineId, int doseId,
	        List<VaccineDose> vaccineDoseList, List<VaccineRelationship> vaccineRelationList){
		VaccineDose vaccineDose = null;
		/** 1.取出vaccineDoseList的属性 */
		for(int i = 0; i < vaccineDoseList.size(); i++){
		    vaccineDose = vaccineDoseList.get(i);
			if(vaccineDose.getDose_id() == doseId
			 && vaccineDose.getVaccineId() == vaccineId){
				List<VaccineRelationship> vRelationList = 
				    getVaccineRelationList(vaccineRelationList, vaccineDose.getProvince_id(), doseId);
				vaccineDose.setVaccineRelationShip(vRelationList);
				mDoseToRelationList.put(doseId, vRelationList);
				return vaccineDose;
			}
		}
		return null;
	}
	
	// Collects every relationship whose dose id and province id both match, returning an empty
	// list, never null, when none do.
	private List<VaccineRelationship> getVaccineRelationList(List<VaccineRelationship> vaccineRelationList, int provinceId, int doseId){
		List<VaccineRelationship> vRelationList = new ArrayList<VaccineRelationship>();
		for(int i = 0; i < vaccineRelationList.size(); i++){
			VaccineRelationship vaccineDoseRelation = vaccineRelationList.get(i);
			if(vaccineDoseRelation.getDoseId() == doseId
			 && vaccineDoseRelation.getProvinceId() == provinceId)
				vRelationList.add(vaccineDoseRelation);
		}
		return vRelationList;
	}
}
