/*
 * Opens province.db through SQLiteOpenHelper. The constructor calls CommonTools.getDataBasePath
 * before anything opens the database, and onCreate adds an empty province table only when none
 * exists yet.
 */
package com.nortaza.medical.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortaza.medical.android.util.CommonTools;

/**
 * 打开 databases/province.db；不存在时先由 CommonTools 从 assets 复制
 */
public class DBProvinceHelper extends SQLiteOpenHelper {

	public static final String DBNAME = "province.db";
	private static final int VERSION = 1;

	public DBProvinceHelper(Context context) {
		super(context, DBNAME, null, VERSION);
		CommonTools.getDataBasePath(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name and code have no declared type, so SQLite keeps whatever type each inserted value
		// has.
		db.execSQL("create table if not exists province (_id INTEGER, name, code)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
