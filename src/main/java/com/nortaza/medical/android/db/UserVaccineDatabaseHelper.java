/*
 * Keeps the local vaccine database. onCreate builds three tables in their current shape, each with
 * a UNIQUE key declared ON CONFLICT REPLACE, so an insert with an existing key overwrites that
 * row. onUpgrade moves an existing database forward from its stored version by falling through a
 * switch, one step per version. One step copies each user's rows from user_vaccine_dose into
 * new_user_vaccine_dose, finding the users through DBUserOperator.
 */
package com.nortaza.medical.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortaza.medical.android.model.UserInfo;

import java.util.ArrayList;

/**
 * 功能说明  : 用户疫苗数据库操作
 */
public class UserVaccineDatabaseHelper extends SQLiteOpenHelper{
	/* 数据库名称 */
    public static final String DATABASE_NAME = "userVaccine.db";
    /* 用户疫苗信息表 */
    public static final String USER_VACCINE_DOSE_TABLE_NAME = "new_user_vaccine_dose";
    /* 疫苗信息表 */
    public static final String VACCINE_DOSE_TABLE_NAME = "vaccine_dose";
    /* 疫苗关联表 */
    public static final String VACCINE_RELATIONSHIP_TABLE_NAME = "vaccine_relationship";
    public static final String DEFAULT_USER_PROVINCE = "defaultUserProvince";
    public static final String USER_VACCINE_DOSE_TABLE_NAME_TEMP =  "user_vaccine_dose_temp";
    
	/* userVaccine数据库版本号 */
	public static final int DATABASE_VERSION = 8;
	public int cityCode;
	/**
	 * Kept for the upgrade copy, which opens DBUserOperator with it to list the users.
	 */
	private Context context;
	
	/**
     *
     * 功能说明  : 自定义构造函数
     *
     *
     * @param context
     */
    protected UserVaccineDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Cases have no break, so execution enters at the stored version and runs every later step
    	// in order. For example, oldVersion 5 adds vaccineSiteId, creates and fills the new table,
    	// then adds notice; oldVersion 7 only adds notice; 8 or higher reaches default and changes
    	// nothing. SQLiteOpenHelper runs this inside a transaction, so a statement that throws
    	// rolls back every step.
    	switch (oldVersion) {
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    			/* 增加用户疫苗备注、是否显示字段 */
    			String v1 = "ALTER TABLE user_vaccine_dose ADD COLUMN vaccineMemo TEXT;";
    			String v2 = "ALTER TABLE user_vaccine_dose ADD COLUMN vaccineShow INTEGER DEFAULT 1;";
    			db.execSQL(v1);
    			db.execSQL(v2);
    		case 5:
    			/* 增加医院table表id字段 */
    			String v3 = "ALTER TABLE user_vaccine_dose ADD COLUMN vaccineSiteId INTEGER;";
    			db.execSQL(v3);
    		case 6:
    			/* 新增用户疫苗表 */
    			String v4 = String.format(
    		                "CREATE TABLE IF NOt EXISTS %s ("
    		              + "%s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT,%s TEXT,%s INTEGER DEFAULT 1, "
    		              + "UNIQUE(%s, %s, %s, %s) ON CONFLICT REPLACE);",
    		                USER_VACCINE_DOSE_TABLE_NAME,
    		                "babyId", "provinceId",
    		                "doseId", "vaccineid", "vaccineDate", "vaccineSite", "vaccineSiteId", "vaccineStatus",
    		                "ageTag", "vaccineMemo", "vaccineShow", 
    		                "babyId", "provinceId", "vaccineid", "doseId");
    			// Because the key (babyId, provinceId, vaccineid, doseId) is declared ON CONFLICT
    			// REPLACE, copied rows that share all four values collapse into the last one
    			// inserted.
    			db.execSQL(v4);
    			
    			/* 更新user_vaccine_dose信息到new_user_vaccine_dose新表 */
    			updateUserVaccineList(db);
    			
    		case 7:
    			/* 疫苗信息table增加增加说明列 */
    			String v5 = "ALTER TABLE vaccine_dose ADD COLUMN notice TEXT;";
    			db.execSQL(v5);
    			
    		default:
    			break;
		}
    }
    
    // 查询并更新user_vaccine_dose信息到new_user_vaccine_dose新表
    private void updateUserVaccineList(SQLiteDatabase db) {
    	// Old rows are matched by userName, while new rows are keyed by the user's child_id, so
    	// the copy goes user by user.
    	String sql = "select * from user_vaccine_dose where userName = ?";
    	
    	DBUserOperator dbUserOperator = new DBUserOperator(context);
    	ArrayList<UserInfo> list = dbUserOperator.query();
    	for (UserInfo userInfo : list) {
    		Cursor cursor = db.rawQuery(sql, new String [] {userInfo.username});
        	if (cursor != null) {
        		// For a user with no old rows the cursor is already past its end after
        		// moveToFirst, so the while loop never runs.
        		cursor.moveToFirst();
        		while (!cursor.isAfterLast()) {
        			// 更新用户疫苗信息
        			updateUserVaccineDose(db, cursor, userInfo);
        			cursor.moveToNext();
        		}
        		cursor.close();
        	}
		}
    	
    }
    
    // 更新user_vaccine_dose信息到new_user_vaccine_dose新表
    private void updateUserVaccineDose(SQLiteDatabase db, Cursor cursor, UserInfo userInfo) {
    	// Every column is found through getColumnIndex, so the old table must already hold
    	// vaccineMemo, vaccineShow and vaccineSiteId, which the earlier fall-through steps add.
    	int doseId = cursor.getInt(cursor.getColumnIndex("doseId"));
		int cityCode = cursor.getInt(cursor.getColumnIndex("provinceId"));
		String vaccineDate = cursor.getString(cursor.getColumnIndex("vaccineDate"));
		String ageTag = cursor.getString(cursor.getColumnIndex("ageTag"));
		String vaccineSite = cursor.getString(cursor.getColumnIndex("vaccineSite"));
		String vaccineStatus = cursor.getString(cursor.getColumnIndex("vaccineStatus"));
		String vaccineMemo = cursor.getString(cursor.getColumnIndex("vaccineMemo"));
		// Any stored value other than 1, such as 0 or NULL, becomes false; the boolean is put back
		// and stored as 1 or 0.
		boolean vaccineShow = cursor.getInt(cursor.getColumnIndex("vaccineShow")) == 1;
		int vaccineId = cursor.getInt(cursor.getColumnIndex("vaccineid"));
		int vaccineSiteIdIndex = cursor.getColumnIndex("vaccineSiteId");
		
		ContentValues values = new ContentValues();
        values.put("babyId", userInfo.child_id);// 用户id
        values.put("provinceId", cityCode); // 城市code
        values.put("doseId", doseId); // 疫苗id
        values.put("vaccineid", vaccineId);
        values.put("vaccineDate", vaccineDate); // 接种时间
        values.put("vaccineSite", vaccineSite); // 接种医院
        // When the old row has no site id the key is left out, so the new row's vaccineSiteId
        // stays NULL instead of the 0 that getInt returns for NULL.
        if (!cursor.isNull(vaccineSiteIdIndex)) {
            values.put("vaccineSiteId", cursor.getInt(vaccineSiteIdIndex)); // 医院id
        }
        values.put("vaccineStatus", vaccineStatus); // 接种状态
        values.put("ageTag", ageTag);
        values.put("vaccineMemo", vaccineMemo); // 备注
        values.put("vaccineShow", vaccineShow);
        
        // insert reports failure by returning -1 rather than throwing, so a failed row is passed
        // over and the loop goes on.
        db.insert(USER_VACCINE_DOSE_TABLE_NAME, null, values);
	}
    
    /**
     * Runs only for a database with no stored version. It builds the version-8 shape directly:
     * vaccine_dose already has notice, and the user table already has vaccineMemo, vaccineShow and
     * vaccineSiteId.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// 疫苗接种计划表创建语句
    	String createVaccineDoseTable = String.format(
                "CREATE TABLE IF NOt EXISTS %s ("// 疫苗接种计划表
              + "%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER,  %s TEXT, %s TEXT, "// 省份id,疫苗id, 系列id, 前置疫苗系列id
              + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, "
              + "%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,%s TEXT, UNIQUE(%s, %s, %s) ON CONFLICT REPLACE);",
                VACCINE_DOSE_TABLE_NAME,
                "province_id", "vaccineId", "dose_id", "pre_dose_id", "vaccine_dose_count", "rinterval", "vaccineDesc", "age_str", 
                "vRelationList", "prophylaxis","dose_name", "tradeName", "isSpecial", "kind", 
                "referencePrice", "vaccie_dose_recommend", "end_age", "sfshm","notice","province_id", "vaccineId", "dose_id");
    	
    	// 用户接种计划表创建语句
    	String createUserVaccineDoseTable = String.format(
                "CREATE TABLE IF NOt EXISTS %s ("
              + "%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT,%s TEXT,%s INTEGER DEFAULT 1, "
              + "UNIQUE(%s, %s, %s, %s) ON CONFLICT REPLACE);",
                USER_VACCINE_DOSE_TABLE_NAME,
                "babyId", "provinceId",
                "doseId", "vaccineid", "vaccineDate", "vaccineSite", "vaccineSiteId", "vaccineStatus",
                "ageTag", "vaccineMemo", "vaccineShow", 
                "babyId", "provinceId", "vaccineid", "doseId");
    	
    	// 疫苗接种关联表创建语句
    	String createVaccineRelationshipTable = String.format(
                "CREATE TABLE IF NOt EXISTS %s ("
              + "%s INTEGER, %s INTEGER,%s INTEGER,%s INTEGER, "
              + "%s INTEGER, %s INTEGER, "
              + "%s TEXT, "
              + "%s TEXT, UNIQUE(%s, %s, %s, %s) ON CONFLICT REPLACE);",
                VACCINE_RELATIONSHIP_TABLE_NAME,
                "doseId", "cityCode", "relationId", "provinceId", 
                "sourceVaccineId","objectVaccineId",
                "type",
                "rinterval","doseId", "relationId", "sourceVaccineId","objectVaccineId");
    	

        db.execSQL(createVaccineDoseTable);
        db.execSQL(createUserVaccineDoseTable);
        db.execSQL(createVaccineRelationshipTable);
    }
	
}
