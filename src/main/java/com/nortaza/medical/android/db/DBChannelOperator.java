/*
 * Reads and writes the channel table of DBChannelHelper. Each method opens the database, runs one
 * statement and closes the database again, so callers need no setup or teardown order. Query
 * results come back as maps of column name to string rather than as ChannelItem objects.
 */
package com.nortaza.medical.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortaza.medical.android.model.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目表的读写
 */
public class DBChannelOperator {
	private DBChannelHelper dbHelper;

	public DBChannelOperator(Context context) {
		dbHelper = new DBChannelHelper(context);
	}

	/** 保存一个栏目，同 id 的旧记录被替换 */
	public void addCache(ChannelItem item) {
		ContentValues cv = new ContentValues();
		cv.put("id", item.getId());
		cv.put("name", item.getName());
		cv.put("orderId", item.getOrderId());
		cv.put("url", item.getUrl());
		cv.put("selected", item.getSelected());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// replace removes any row with the same primary key id before inserting, so saving an item
		// twice leaves one row holding the newer values.
		db.replace(DBChannelHelper.TABLENAME, null, cv);
		db.close();
	}

	public void clearFeedTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(DBChannelHelper.TABLENAME, null, null);
		db.close();
	}

	public int getChannelCount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + DBChannelHelper.TABLENAME, null);
		// count(*) yields exactly one row, so moveToFirst succeeds even on an empty table and the
		// result is then 0.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	/** 按条件查询栏目，每行为 列名-值 的 Map */
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBChannelHelper.TABLENAME, null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every column is read as a string, so a stored selected value of 1 comes back as
				// "1".
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}
}
