/*
 * Creates the ask_users.db database with one ask_user table of per-user consultation details,
 * keyed by an autoincrement id. A fresh install at version 2 gets the full table, while a
 * version-1 database gains the ask_userId column on upgrade.
 */
package com.nortaza.medical.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @ClassName: DBAskUserHelper
 * @Description: 存放用户问诊信息
 */

public class DBAskUserHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on databases created at a lower
	 * version.
	 */
	private static final int VERSION = 2;

	public static final String ASKDATATABLENAME = "ask_users.db";

	public static final String ASKUSERNAME_TABLE = "ask_user";

	public DBAskUserHelper(Context context) {
		super(context, ASKDATATABLENAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		// This table already includes the ask_userId column that onUpgrade adds, so new installs
		// and upgraded version-1 databases end up with the same set of columns.
		String creatSendertable = " create table if not exists " + ASKUSERNAME_TABLE
				+ "(id Integer PRIMARY KEY AUTOINCREMENT ,ask_userName TEXT ," +
				"ask_userId Integer ,ask_province TEXT ,ask_cityCode Integer ,ask_sex Integer ,ask_phone TEXT ," +
				"ask_money Integer ,ask_date TEXT ,ask_photo TEXT ,ask_clinet_id TEXT )";

		sqLiteDatabase.execSQL(creatSendertable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db , int oldVersion,
			int newVersion) {
		// Only an upgrade from version 1 is handled, and other old versions fall to default with
		// no change. For example, a version-1 database opened with VERSION 2 gets ask_userId
		// added.
		switch (oldVersion) {
		case 1:
			String userId = "ALTER TABLE " + ASKUSERNAME_TABLE +" ADD COLUMN "+ "ask_userId" +" INTEGER" +";";
			db.execSQL(userId);
			break;

		default:
			break;
		}
	}

}
