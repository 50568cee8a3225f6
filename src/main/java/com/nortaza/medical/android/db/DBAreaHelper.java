/*
 * Opens the area.db SQLite database and, on first creation, makes tables for provinces, cities and
 * districts. Cities point to a province through pro_code and pro_id, and districts point to a city
 * through city_code and city_id. The caller supplies the version, and upgrades change nothing.
 */
package com.nortaza.medical.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAreaHelper extends SQLiteOpenHelper {
	
	public static final String DBAREANAME = "area.db";
	
	public static final int version = 1;
	/**
	 * 省
	 */
	public static final String TABLEPROVINCENAME = "province";
	/**
	 * 县
	 */
	public static final String TABLEDISTRICTNAME = "district";
	/**
	 * 城市
	 */
	public static final String TABLECITYNAME = "city";

	public DBAreaHelper(Context context, int version) {
		super(context, DBAREANAME, null, version);
	}

	/**
	 * Columns other than the ids have no declared type, so SQLite keeps each value in whatever
	 * type it is given. _id is not a primary key, so duplicate ids are accepted.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//省
		String CreateProvinceTable =  "Create Table if not exists " + TABLEPROVINCENAME + " ( _id INTEGER , name , code )";
		//市
	    String CreatecityTable = "Create Table if not exists " + TABLECITYNAME +  "(_id INTEGER ," +
	    		"name,code,pro_code,pro_id INTEGER )";
	    //县
	    String CreateDistrictTable = "Create Table if not exists " + TABLEDISTRICTNAME + 
				"(_id INTEGER ,name,code,city_code,city_id INTEGER)";
		db.execSQL(CreateProvinceTable);
		db.execSQL(CreatecityTable);
		db.execSQL(CreateDistrictTable);
		
	}

	/**
	 * Left empty, so raising the version passed to the constructor runs no migration and the
	 * existing tables stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
