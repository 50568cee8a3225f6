/*
 * Loads province, city and district records through DBAreaOperator and flattens them into lookup
 * tables for a three-level area picker. dbAreaOperator must be assigned before initData runs, and
 * initData must run before initProvinceDatas. initData reads the provinces, attaches each
 * province's cities and each city's districts, and gathers every city into one flat cityList.
 * initProvinceDatas then walks that tree to pick the first entries as the current selection and to
 * fill the name arrays, id-to-name maps and parent-id maps that subclasses read.
 */
package com.nortaza.medical.android.reservation;

import android.util.Log;

import com.nortaza.medical.android.db.DBAreaOperator;
import com.nortaza.medical.android.model.CityModel;
import com.nortaza.medical.android.model.DistrictModel;
import com.nortaza.medical.android.model.ProvinceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择父类
 */
public class LocationBaseActivity extends BaseActivity {
	
	/**省份数组**/
	protected String[] mProvinceDatas;

	/** 省下面每个市的数组 **/
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 市下面每个地区的数组 **/
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 市下面每个地区对应的ID数组 **/
	protected Map<String, int[]> mDistrictDatasIdMap = new HashMap<String, int[]>();
	/** 地区Name和邮编的对应 **/
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/** 省与它对应的ID **/
	protected Map<Integer, String> mProvinceMap = new HashMap<Integer, String>();
	/** 城市与它对应的ID **/
	protected Map<Integer, String> mCityMap = new HashMap<Integer, String>();
	/** 地区与它对应的ID **/
	protected Map<Integer, String> mDistrictMap = new HashMap<Integer, String>();
	/** 地区多ID对应城市ID **/
	protected Map<Integer, Integer> getCityIdByDistrictIdMap = new HashMap<Integer, Integer>();
	/** 城市多ID对应省份ID **/
	protected  Map<Integer, Integer> getProvinceIdByCityIdMap = new HashMap<Integer, Integer>();

	/**
	 * Current selection; initProvinceDatas sets these to the first province, that province's first
	 * city, and that city's first district.
	 */
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";
	protected int mCurrentDistrictId = 0;

	protected DBAreaOperator dbAreaOperator;

	private List<ProvinceModel> provinceList;
	private List<CityModel> cityList;
	private List<DistrictModel> districtList;
	
	/** 初始化省、市、区数据 **/
	public void initProvinceDatas(){
		// A default is chosen only when the first province has at least one city; that first city
		// must then also have a non-empty district list.
		if (provinceList != null && !provinceList.isEmpty()) {
			mCurrentProviceName = provinceList.get(0).getName();
			List<CityModel> cityList = provinceList.get(0).getCityList();
			if (cityList != null && !cityList.isEmpty()) {
				mCurrentCityName = cityList.get(0).getName();
				List<DistrictModel> districtList = cityList.get(0)
						.getDistrictList();
				mCurrentDistrictName = districtList.get(0).getName();
				mCurrentDistrictId = districtList.get(0).getId();
				mCurrentZipCode = districtList.get(0).getCode();
			}
		}
		// Province names keep the database order, so index i in this array matches
		// provinceList.get(i).
		mProvinceDatas = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			mProvinceDatas[i] = provinceList.get(i).getName();
			mProvinceMap.put(provinceList.get(i).getId(), provinceList.get(i).getName());
			List<CityModel> cityList = provinceList.get(i).getCityList();
			String[] cityNames = new String[cityList.size()];
			for (int j = 0; j < cityList.size(); j++) {
				mCityMap.put(cityList.get(j).getId(), cityList.get(j).getName());
				cityNames[j] = cityList.get(j).getName();
				List<DistrictModel> districtList = cityList.get(j)
						.getDistrictList();
				String[] distrinctNameArray = new String[districtList.size()];
				int[] distrinctidArray = new int[districtList.size()];
				DistrictModel[] distrinctArray = new DistrictModel[districtList
						.size()];
				for (int k = 0; k < districtList.size(); k++) {
					// Id-keyed maps such as this one keep every district, but the name-keyed maps
					// below keep only the last district or city seen for a repeated name, because
					// a later put overwrites an earlier one.
					mDistrictMap.put(districtList.get(k).getId(), districtList.get(k).getName());
					// 遍历市下面所有区/县的数据
					DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getCode(), districtList.get(k).getId());
					getCityIdByDistrictIdMap.put(districtList.get(k).getId(), cityList.get(j).getId());
					// 区/县对于的邮编，保存到mZipcodeDatasMap
					mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getCode());
					distrinctArray[k] = districtModel;
					distrinctNameArray[k] = districtModel.getName();
					distrinctidArray[k] = districtModel.getId();
				}
				// 市-区/县的数据，保存到mDistrictDatasMap
				mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
				// The name and id arrays for a city are filled in the same loop, so index k in one
				// matches index k in the other.
				mDistrictDatasIdMap.put(cityNames[j], distrinctidArray);
			}
			// 省-市的数据，保存到mCitisDatasMap
			mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
		}
		// Uses the flat cityList gathered by initData rather than the per-province lists, mapping
		// each city id to the province_id stored on the city record itself.
		for (int i = 0; i < cityList.size(); i++) {
			getProvinceIdByCityIdMap.put(cityList.get(i).getId(), cityList.get(i).getProvince_id());
		}
	}
	
	public void initData() {
		long  time1 = System.currentTimeMillis();
		// One query loads all provinces, then one city query runs per province and one district
		// query per city, so the number of database calls grows with the number of cities.
		provinceList = dbAreaOperator.slelectProvinceAllList();
		cityList = new ArrayList<CityModel>();
		districtList = new ArrayList<DistrictModel>();
		// These two log calls read indexes 0 and 1, so the province table must return at least two
		// rows.
		Log.i("provinceModel",provinceList.get(0).getName());
		Log.i("provinceModel",provinceList.get(1).getName());
		for (int i = 0; i < provinceList.size(); i++) {
			ProvinceModel provinceModel = provinceList.get(i);
			int proId = provinceModel.getId();
			List<CityModel> citys = dbAreaOperator.selectCitysByProId(proId);
			// On a null result the setter is skipped, leaving that model's list as it was; the
			// district loop below does the same.
			if(citys != null){
				cityList.addAll(citys);
				provinceModel.setCityList(citys);
			}
		}
		for (int i = 0; i < cityList.size(); i++) {
			CityModel cityModel = cityList.get(i);
			int j = cityModel.getId();
			List<DistrictModel> districts = dbAreaOperator.selectDistrictsByCityId(j);
			if(districts != null){
				cityModel.setDistrictList(districts);
			}
		}
		// Logs the elapsed milliseconds for the whole load.
		Log.i("pushtime",""+(System.currentTimeMillis() - time1));
	}

}
