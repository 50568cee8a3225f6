/*
 * SQLiteOpenHelper for the channel cache: it creates the single channel table on first open and
 * keeps the Context it was built with for getContext.
 */
package com.nortaza.medical.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * channel.db：发现页的栏目，selected 为 1 表示用户已选
 */
public class DBChannelHelper extends SQLiteOpenHelper {

	public static final String DATABASENAME = "channel.db";
	public static final String TABLENAME = "channel";
	/**
	 * onUpgrade has an empty body, so raising this version leaves the existing table and its
	 * columns as they are.
	 */
	private static final int VERSION = 1;
	private Context context;

	public DBChannelHelper(Context context) {
		super(context, DATABASENAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLENAME
				+ "(id INTEGER PRIMARY KEY, name TEXT, orderId INTEGER, url TEXT, selected INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
