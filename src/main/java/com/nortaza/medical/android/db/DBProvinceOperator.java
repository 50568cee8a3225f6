package com.nortaza.medical.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortaza.medical.android.model.ProvinceInfo;

import java.util.ArrayList;

/**
 * @ClassName: DBProvinceOperator
 * @Description: 省份表操作类
 */

public class DBProvinceOperator {

	private DBProvinceHelper dbHelper;

	/**
	 * A new helper is created for each operator.
	 */
	public DBProvinceOperator(Context context) {
		dbHelper = new DBProvinceHelper(context);
	}

	/**
	 * 插入一条国家省份的消息
	 */
	public void insertVideo(ProvinceInfo userInfo) {
		// 获得数据库连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 存放数据的ContentValues对象
		ContentValues cv = new ContentValues();
		cv.put("_id", userInfo.id);
		cv.put("name", userInfo.name);
		db.insert("province", null, cv);
		// 关闭数据库连接
		db.close();
	}


	/**
	 * 批量插入省份
	 *
	 * @param userInfo
	 */
	public void insertVideos(ArrayList<ProvinceInfo> userInfo) {
		// 获得数据库连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 存放数据的ContentValues 对象
		ContentValues cv = new ContentValues();
		// One ContentValues is reused. Each put overwrites the previous item's values, so every
		// insert carries only the current item. A null list throws NullPointerException.
		for (int i = 0; i < userInfo.size(); i++) {
			ProvinceInfo provinceInfo= userInfo.get(i);
			cv.put("_id", provinceInfo.id);
			cv.put("name", provinceInfo.name);
			db.insert("province", null, cv);
		}
		// 关闭数据库连接
		db.close();
	}

	/**
	 * 根据名称查找省份
	 * 
	 * @param userName
	 * @return
	 */
	public ProvinceInfo find(String userName) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Searches province, the table filled by insertVideo and insertVideos. Returns the first
		// match, or null if none.
		String sql = "select * from province"
				+ " where " + "name" + "=? ";
		ProvinceInfo userInfo = null;
		Cursor result = db.rawQuery(sql, new String[] { userName });
		if (result != null) {
			if (result.moveToFirst()) {
				userInfo = new ProvinceInfo();
				userInfo.name = result
						.getString(result.getColumnIndex("name"));
				userInfo.id = result.getInt(result.getColumnIndex("_id"));
			}
		}
		result.close();
		db.close();
		return userInfo;
	}

	/**
	 * 获取所有省份
	 * @return
	 */
	public ArrayList<ProvinceInfo> query() {
		// Reads table province, the table filled by insertVideo and insertVideos. Returns an empty
		// list when it has no rows.
		ArrayList<ProvinceInfo> list = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from province ";
		Cursor result = db.rawQuery(sql, null);
		if (result != null) {
			list = new ArrayList<ProvinceInfo>();
			result.moveToFirst();
			while (!result.isAfterLast()) {
				ProvinceInfo userInfo = new ProvinceInfo();
				userInfo.id = result.getInt(result.getColumnIndex("_id"));
				userInfo.name = result.getString(result.getColumnIndex("name"));
				list.add(userInfo);
				result.moveToNext();
			}
		}
		result.close();
		db.close();
		return list;
	}
}
