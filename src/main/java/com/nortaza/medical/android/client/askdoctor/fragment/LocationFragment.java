/*
 * Builds an in-memory tree of provinces, their cities and their districts from DBAreaOperator,
 * then flattens it into name and id lookup maps. initData must run first: it reads every province,
 * attaches its cities, collects all cities into one flat list and attaches each city's districts.
 * initProvinceDatas then walks the tree, sets the current selection to the first province, city
 * and district, and fills the maps. dbAreaOperator is not assigned here, so it has to be set
 * before initData.
 */
package com.nortaza.medical.android.client.askdoctor.fragment;

import com.nortaza.medical.android.client.askdoctor.bean.Doctor;
import com.nortaza.medical.android.db.DBAreaOperator;
import com.nortaza.medical.android.model.CityModel;
import com.nortaza.medical.android.model.DistrictModel;
import com.nortaza.medical.android.model.ProvinceModel;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.qa.BasePageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 职责：获地地址，封装请求对象基类
 */
public abstract class LocationFragment extends BasePageFragment<Doctor> {
	/**
	 * Index i holds the name of province i in database order; null until initProvinceDatas runs on
	 * a non-empty list.
	 */
	protected String[] mProvinceDatas;// 包含省份名称[如@code北京市等]所有数据
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();// 省区下面包含的市名称[@code北京市]等
	/**
	 * Keyed by city name only, so two cities with one name share an entry and the later wins;
	 * mDistrictDatasIdMap holds the matching ids at the same indexes.
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();// 地区下面包含的区域名称[@code东城区等]
	protected Map<String, int[]> mDistrictDatasIdMap = new HashMap<String, int[]>();// 地区下面包含的区域名称[东城区等]的id
	/**
	 * Keyed by district name, so a repeated name keeps the code of the last district visited.
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();// 区域名称[@code东城区等]的邮政编码@code100000等

	/**
	 * Id-to-name maps per level, plus reverse lookups from district id to city id and from city id
	 * to province id.
	 */
	protected Map<Integer, String> mProvinceMap = new HashMap<Integer, String>();
	protected Map<Integer, String> mCityMap = new HashMap<Integer, String>();
	protected Map<Integer, String> mDistrictMap = new HashMap<Integer, String>();
	protected Map<Integer, Integer> getCityIdByDistrictIdMap = new HashMap<Integer, Integer>();
	protected Map<Integer, Integer> getProvinceIdByCityIdMap = new HashMap<Integer, Integer>();
	protected String mCurrentProviceName;// 当前省的名称
	protected String mCurrentCityName;// 当前城市的名称
	/**
	 * These defaults stay when the province list is empty or null.
	 */
	protected String mCurrentDistrictName = "";// 当前区的名称
	protected String mCurrentZipCode = "";// 当前区的邮政编码
	protected int mCurrentDistrictId = 0;// 当前区的id
	private List<ProvinceModel> provinceList;
	private List<CityModel> cityList;
	private List<DistrictModel> districtList;
	protected DBAreaOperator dbAreaOperator;

	/**
	 * 所有省
	 */
	public void initProvinceDatas() {
		if (provinceList != null && !provinceList.isEmpty()) {
			mCurrentProviceName = provinceList.get(0).getName();// 当前省的名称
			List<CityModel> cityList = provinceList.get(0).getCityList();
			if (cityList != null && !cityList.isEmpty()) {
				mCurrentCityName = cityList.get(0).getName();
				List<DistrictModel> districtList = cityList.get(0).getDistrictList();
				mCurrentDistrictName = districtList.get(0).getName();
				mCurrentDistrictId = districtList.get(0).getId();
				mCurrentZipCode = districtList.get(0).getCode();
			}
		}
		// For example, two provinces with two cities each give two mCitisDatasMap entries and four
		// mDistrictDatasMap entries.
		if (provinceList != null && !provinceList.isEmpty()) {
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				mProvinceDatas[i] = provinceList.get(i).getName();
				mProvinceMap.put(provinceList.get(i).getId(), provinceList.get(i).getName());
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					mCityMap.put(cityList.get(j).getId(), cityList.get(j).getName());
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					int[] distrinctidArray = new int[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						mDistrictMap.put(districtList.get(k).getId(), districtList.get(k).getName());
						DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(),
								districtList.get(k).getCode(), districtList.get(k).getId());
						getCityIdByDistrictIdMap.put(districtList.get(k).getId(), cityList.get(j).getId());
						mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getCode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
						distrinctidArray[k] = districtModel.getId();
					}
					mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
					mDistrictDatasIdMap.put(cityNames[j], distrinctidArray);
				}
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
			}
			// Here cityList is the field, the flat list from initData, because the per-province
			// local is out of scope.
			for (int i = 0; i < cityList.size(); i++) {
				getProvinceIdByCityIdMap.put(cityList.get(i).getId(), cityList.get(i).getProvince_id());
			}
		}
	}

	public void initData() {
		System.currentTimeMillis();
		// One query for provinces, then one per province and one per city: 3 provinces with 10
		// cities take 14 queries.
		provinceList = dbAreaOperator.slelectProvinceAllList();
		cityList = new ArrayList<CityModel>();
		districtList = new ArrayList<DistrictModel>();
		for (int i = 0; i < provinceList.size(); i++) {
			ProvinceModel province = provinceList.get(i);
			int pro_id = province.getId();
			List<CityModel> citylist = dbAreaOperator.selectCitysByProId(pro_id);
			// A null city list leaves that province without cities and adds none to the flat list.
			if (citylist != null) {
				cityList.addAll(citylist);
				province.setCityList(citylist);
			}

		}
		for (int i = 0; i < cityList.size(); i++) {
			CityModel city = cityList.get(i);
			int c_id = city.getId();
			List<DistrictModel> districtList = dbAreaOperator.selectDistrictsByCityId(c_id);
			if (districtList != null) {
				city.setDistrictList(districtList);
			}
		}
	}

	/**
	 * Both BasePageFragment hooks return null in this class.
	 */
	@Override
	protected NortazaMedicalRequest generateRequest() {
		return null;
	}

	@Override
	protected List<Doctor> handleResult(Object data) {
		return null;
	}
}
