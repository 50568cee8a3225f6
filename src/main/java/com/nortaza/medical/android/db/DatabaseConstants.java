/*
 * Defines the string names of columns for several local tables, with one nested holder class per
 * table: a user's vaccine doses, links between vaccines, dose definitions, the province, city and
 * district levels, and ask-user records. Each holder is a final class with a private constructor,
 * so it is used only through its static fields. Holders that implement BaseColumns also inherit
 * _ID ("_id") and _COUNT ("_count"). The same constant name can carry different values in
 * different holders, so a constant must come from the holder of the table being queried.
 */
package com.nortaza.medical.android.db;

import android.provider.BaseColumns;

/**
 * Holds no state of its own; only the nested holders carry constants.
 */
public class DatabaseConstants
{
	/**
	 * 
	 * @Description: 个人疫苗剂量表
	 * 
	 */
	public static final class UserVaccineDoseColumn implements BaseColumns
	{
		/**
		 * Private so the holder cannot be instantiated; values here are camelCase, such as
		 * "doseId", unlike the snake_case "dose_id" in VaccineDoseColumn.
		 */
		private UserVaccineDoseColumn()
		{
		}

		/**
		 * id
		 */
		public static final String DOSE_ID = "doseId";

		/**
		 * 疫苗ID
		 */
		public static final String VACCINE_ID = "vaccineid";

		/**
		 * 宝贝ID
		 */
		public static final String BABY_ID = "babyId";

		/**
		 * 城市id
		 */
		public static final String PROVINCE_ID = "provinceId";

		/**
		 * 检查注射情况
		 */
		public static final String VACCINE_STATUS = "vaccineStatus";

		/**
		 * 注射时间
		 */
		public static final String VACCINE_DATE = "vaccineDate";

		/**
		 * 注射备注
		 */
		public static final String VACCINE_MEMO = "vaccineMemo";

		/**
		 * 是否显示该疫苗
		 */
		public static final String VACCINE_SHOW = "vaccineShow";

		/**
		 * 注射地点
		 */
		public static final String VACCINE_SITE = "vaccineSite";

		/**
		 * 注射地点的Id
		 */
		public static final String VACCINE_SITE_ID = "vaccineSiteId";

		/**
		 * 剂量的适用年龄
		 */
		public static final String AGE_TAG = "ageTag";
	}

	/**
	 * 
	 * @Description: 疫苗关联信息
	 * 
	 */
	public static final class VaccineRelationshipColumn implements BaseColumns
	{
		private VaccineRelationshipColumn()
		{
		}

		/**
		 * 该关联ID 其实是扩展sourceVaccineId前后小同
		 */
		public static final String RELATION_ID = "relationId";

		/**
		 * 源疫苗ID (就是说自己自己这支苗)
		 */
		public static final String SOURCE_VACCINE_ID = "sourceVaccineId";

		/**
		 * 目标疫苗ID （就是说灭活苗关联轮状苗，这里的目标疫苗就是轮状苗，指的是要关联的那支苗）
		 */
		public static final String OBJECT_VACCINE_ID = "objectVaccineId";

		/**
		 * 间隔时间单位 0表示天,1表示周,2表示月,3表示年
		 */
		public static final String RINTERVAL = "rinterval";

		/**
		 * 关联类型 0 间隔时间 1 同时 2 错开
		 */
		public static final String RELATION_TYPE = "type";

		/**
		 * 剂量ID
		 */
		public static final String DOSE_ID = "doseId";

		/**
		 * 城市Id
		 */
		public static final String PROVINCE_ID = "provinceId";
		
		/**
		 * Keeps this holder's camelCase style, like PROVINCE_ID here, while VaccineDoseColumn
		 * spells its province key "province_id".
		 */
		public static final String CITY_CODE = "cityCode";
	}

	/**
	 * 
	 * @Description: 剂量表
	 * 
	 */
	public static final class VaccineDoseColumn implements BaseColumns
	{
		private VaccineDoseColumn()
		{
		}

		/**
		 * id
		 */
		public static final String DOSE_ID = "dose_id";

		/**
		 * 名字
		 */
		public static final String DOSE_NAME = "dose_name";

		/**
		 * 关联疫苗的相对时间
		 */
		public static final String AGE_STR = "age_str";

		/**
		 * Follows the snake_case spelling of DOSE_ID in this holder rather than camelCase.
		 */
		public static final String PRE_DOSE_ID = "pre_dose_id";

		/**
		 * 疫苗接种类型
		 */
		public static final String KIND = "kind";

		/**
		 * 城市ID
		 */
		public static final String PROVINCE_ID = "province_id";

		/**
		 * 间隔时间单位 0表示天,1表示周,2表示月,3表示年
		 */
		public static final String RINTERVAL = "rinterval";

		/**
		 * This holder mixes styles: IS_SPECIAL and several other keys are camelCase while DOSE_ID
		 * is snake_case, so each value must be copied exactly as written.
		 */
		public static final String IS_SPECIAL = "isSpecial";

		/**
		 * 关联信息
		 */
		public static final String VACCINE_RELATIONLIST = "vRelationList";

		/**
		 * 疫苗描述
		 */
		public static final String VACCINE_DESC = "vaccineDesc";

		/**
		 * 注意事项
		 */
		public static final String NOTICE = "notice";

		/**
		 * 所属空间
		 */
		public static final String SFSHM = "sfshm";

		/**
		 * 疫苗ID
		 */
		public static final String VACCINE_ID = "vaccineId";

		/**
		 * 某类疫苗的推荐剂量，或疫苗名称
		 */
		public static final String VACCINE_DOSE_RECOMMEND = "vaccie_dose_recommend";

		/**
		 * 某类疫苗的推荐剂量数量
		 */
		public static final String VACCINE_DOSE_COUNT = "vaccine_dose_count";

		/**
		 * 某类疫苗的作用
		 */
		public static final String VACCINE_PROPHYLAXIS = "prophylaxis";
		
		/**
		 * Also camelCase, unlike the snake_case END_AGE below.
		 */
		public static final String REFERENCE_PRICE = "referencePrice";

		/**
		 * 某疫苗到最后几剂或最后几岁
		 */
		public static final String END_AGE = "end_age";

		/**
		 * 疫苗名称
		 */
		public static final String TRADE_NAME = "tradeName";
	}

	/**
	 * 省份表
	 * */
	public static final class ProvinceColum
	{
		/**
		 * Does not implement BaseColumns, so it defines ID itself, using the same value "_id" as
		 * BaseColumns._ID.
		 */
		private ProvinceColum()
		{
		}

		public static final String ID = "_id"; // 省份id
		public static final String NAME = "name"; // 省份名
		/**
		 * Each level of the hierarchy has both an ID and a CODE, and the levels below refer to
		 * their parent by both.
		 */
		public static final String CODE = "code";
	}

	public static final class CityColum
	{
		private CityColum()
		{
		}

		public static final String ID = "_id"; // 城市id
		public static final String NAME = "name"; // 城市名
		public static final String CODE = "code";
		/**
		 * The parent province is referenced twice, by its ID here and by its code in PROCODE.
		 */
		public static final String PROID = "pro_id"; // 省份id
		public static final String PROCODE = "pro_code"; // 省份code
	}

	public static final class DistrictColum
	{
		private DistrictColum()
		{
		}

		public static final String ID = "_id"; // 地区id
		public static final String NAME = "name"; // 地区名
		public static final String CODE = "code";
		/**
		 * As in CityColum, the parent city is referenced by both its ID and its code.
		 */
		public static final String CITY_ID = "city_id"; // 城市id
		public static final String CITYCODE = "city_code"; //城市Code
	}

	/**
	 * Implements BaseColumns, so it has both _ID ("_id") and ASK_ID ("id"); these are two
	 * different column names and must not be swapped.
	 */
	public static final class AskUserColumn implements BaseColumns
	{
		private AskUserColumn()
		{
		}

		// 自动增长ID
		public static final String ASK_ID = "id";
		// 父亲的用户ID
		public static final String ASK_USERID = "ask_userId";
		// 父亲的名字
		public static final String ASK_USERNAME = "ask_userName";
		// 父亲的手机
		public static final String ASK_PHONE = "ask_phone";
		// 父亲的照片
		public static final String ASK_PHOTO = "ask_photo";
		// 父亲的Client_Id
		public static final String ASK_CLIENT_ID = "ask_clinet_id";

		/**
		 * These keys without comments keep the "ask_" value prefix that every key in this holder
		 * has except ASK_ID.
		 */
		public static final String ASK_CITYCODE = "ask_cityCode";
		
		public static final String ASK_PROVINCE = "ask_province";

		public static final String ASK_DATE = "ask_date";

		public static final String ASK_MONEY = "ask_money";

		public static final String ASK_SEX = "ask_sex";
	}

}
