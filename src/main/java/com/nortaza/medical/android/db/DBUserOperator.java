/*
 * Gives the app read and write access to the child and growth tables that DBUserHelper creates.
 * Every instance works through one static helper, built from the first Context passed in. Child
 * rows are read into UserInfo objects, and growth rows are read into GrowthData objects. The
 * growth write methods look up a row by child and date, update it or insert a new one, then read
 * the row back. The selector column marks the current child: the user write methods clear it on
 * every row before setting it on one.
 */
package com.nortaza.medical.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortaza.medical.android.model.GrowthData;
import com.nortaza.medical.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DBUserOperator{


	public static final int SELECTED = 1;
	public static final int UNSELECTED = 0;
	/**
	 * Static, so all instances share one helper and one open database.
	 */
	private static DBUserHelper dbHelper;
	

	public DBUserOperator(Context context) {
		// Only the first caller's Context is used; later Contexts are ignored once the helper
		// exists.
		if(dbHelper == null){
			dbHelper = new DBUserHelper(context);
		}
	}
	
	
	/**
	 * Returns the first row whose selector is 1, or null when none is marked. The user write
	 * methods clear other rows first, which keeps this normally to one row.
	 */
	public UserInfo findSelector(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from "+DBUserHelper.TABLENAME+" where selector = ? ";
		UserInfo userInfo = null;
		Cursor result = db.rawQuery(sql, new String[]{String.valueOf(SELECTED)});
		if(result != null){
			boolean mm = result.moveToFirst();
			if(mm){
				userInfo = new UserInfo();
				userInfo.username = result.getString(result.getColumnIndex("username"));
				userInfo.birthDay = result.getString(result.getColumnIndex("birthDay"));
				userInfo.gender = result.getInt(result.getColumnIndex("gender"));
				userInfo.location = result.getString(result.getColumnIndex("location"));
				userInfo.photo = result.getBlob(result.getColumnIndex("photo"));
				userInfo.photoUrl = result.getString(result.getColumnIndex("photourl"));
				userInfo.vaccineSite = result.getString(result.getColumnIndex("vaccineSite"));
				userInfo.vaccineSiteId = result.getInt(result.getColumnIndex("vaccineSiteId"));
				userInfo.selector = result.getInt(result.getColumnIndex("selector"));
				userInfo.cityCode = result.getInt(result.getColumnIndex("cityCode"));
				userInfo.child_id = result.getString(result.getColumnIndex("client_id"));
			}
			result.close();
		}
		return userInfo;
	}
	
	public UserInfo findChildById(String child_id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from "+DBUserHelper.TABLENAME+" where client_id = ? ";
		UserInfo userInfo = null;
		// String.valueOf turns a null id into the text "null", so a null argument searches for
		// that literal instead of failing.
		Cursor result = db.rawQuery(sql, new String[]{String.valueOf(child_id)});
		if(result != null){
			boolean mm = result.moveToFirst();
			if(mm){
				userInfo = new UserInfo();
				userInfo.username = result.getString(result.getColumnIndex("username"));
				userInfo.birthDay = result.getString(result.getColumnIndex("birthDay"));
				userInfo.gender = result.getInt(result.getColumnIndex("gender"));
				Log.v("childgender","findChildById:"+ userInfo.gender);
				userInfo.location = result.getString(result.getColumnIndex("location"));
				userInfo.photo = result.getBlob(result.getColumnIndex("photo"));
				userInfo.photoUrl = result.getString(result.getColumnIndex("photourl"));
				userInfo.vaccineSite = result.getString(result.getColumnIndex("vaccineSite"));
				userInfo.vaccineSiteId = result.getInt(result.getColumnIndex("vaccineSiteId"));
				userInfo.selector = result.getInt(result.getColumnIndex("selector"));
				userInfo.cityCode = result.getInt(result.getColumnIndex("cityCode"));
				userInfo.child_id = result.getString(result.getColumnIndex("client_id"));
			}
			result.close();
		}
		return userInfo;
	}
	
	public List<GrowthData> findGrowth(String childId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows come back in ascending id order, and the result list is empty when the child has
		// none. Each item's childId is taken from the argument, not from the row.
		Cursor cursor = db.query("growth", null, "client_id = ?", new String[]{childId}, null, null, "id ASC");
		List<GrowthData> datas = new ArrayList<GrowthData>();
		if(cursor != null && cursor.moveToFirst()){
			do{
				GrowthData growthData = new GrowthData();
				
				growthData.setChildId(childId);
				growthData.setId(cursor.getInt(cursor.getColumnIndex("id")));
				growthData.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
				growthData.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
				growthData.setDate(cursor.getString(cursor.getColumnIndex("date")));
				growthData.setHead(cursor.getDouble(cursor.getColumnIndex("head")));
				
				datas.add(growthData);
			}while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return datas;
	}
	
	public void insertGrowth(GrowthData data){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id", data.getId());
		cv.put("date", data.getDate());
		cv.put("client_id", data.getChildId());
		cv.put("height", data.getHeight());
		cv.put("weight", data.getWeight());
		cv.put("head", data.getHead());
		
		// Because of the table's ON CONFLICT REPLACE, inserting an id this child already uses
		// replaces that row instead of adding a second one.
		db.insert("growth", null, cv);
		
	}
	
	/**
	 * column is spliced in as a column name, so it must be height, weight or head. Example: ("c1",
	 * "weight", 12.5f, d) with a row for c1 on date d sets only weight to 12.5. Without such a row
	 * it inserts date, weight and client_id, leaving id, height and head NULL.
	 */
	public GrowthData insertOrUpdateGrowthSingleData(String clientId, String column,float data, String strTime){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(true,"growth", 
				null,
				"client_id=? and date=?",
				new String[]{clientId,strTime },
				null, null, null, null);
		boolean bExist = false;
		if(cursor != null && cursor.moveToFirst()){
			bExist = true;
		}
		cursor.close();
		
		// The update touches every row of this child on this date, while the read-back below
		// returns only the first of them.
		if(bExist){
			ContentValues values = new ContentValues();
			values.put(column, data);
			db.update("growth", values, 
					"client_id=? and date=?", 
					new String[]{clientId, strTime});
		}else{
			ContentValues values = new ContentValues();
			values.put("date", strTime);
			values.put(column, data);
			values.put("client_id", clientId);
			db.insert("growth", null, values);
		}
		// 返回记录
		return getInsertOrUpdateGrowthData(clientId, strTime);
	}
	
	/**
	 * The three values arrive as strings; SQLite's numeric column affinity stores numeric-looking
	 * text as numbers. All three columns are overwritten, or written together on insert.
	 */
	public GrowthData insertOrUpdateGrowthData(String clientId, String strTime, String weight, String height, String head){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(true,"growth", 
				null,
				"client_id=? and date=?",
				new String[]{clientId,strTime },
				null, null, null, null);
		boolean bExist = false;
		if(cursor != null && cursor.moveToFirst()){
			bExist = true;
		}
		cursor.close();
		
		if(bExist){
			ContentValues values = new ContentValues();
			values.put("height", height);
			values.put("weight", weight);
			values.put("head", head);
			db.update("growth", values, 
					"client_id=? and date=?", 
					new String[]{clientId, strTime});
		}else{
			ContentValues values = new ContentValues();
			values.put("date", strTime);
			values.put("height", height);
			values.put("weight", weight);
			values.put("head", head);
			values.put("client_id", clientId);
			db.insert("growth", null, values);
		}
		// 返回记录
		return getInsertOrUpdateGrowthData(clientId, strTime);
	}
	
	/**
	 * Returns the first row for this child and date, or null when no row matches.
	 */
	public GrowthData getInsertOrUpdateGrowthData(String clientId,String strTime){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("growth", 
				null,
				"client_id=? and date=?",
				new String[]{clientId,strTime },
				null, null, null);
		
		GrowthData growthData = null;
		if(cursor != null && cursor.moveToFirst()){
			growthData = new GrowthData();
			growthData.setChildId(cursor.getString(cursor.getColumnIndex("client_id")));
			growthData.setDate(cursor.getString(cursor.getColumnIndex("date")));
			growthData.setId(cursor.getInt(cursor.getColumnIndex("id")));
			growthData.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
			growthData.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
			growthData.setHead(cursor.getDouble(cursor.getColumnIndex("head")));
		}
		if(cursor!=null)
			cursor.close();
		return growthData;
	}
	
	/**
	 * strColumn is placed directly into the WHERE clause, so only rows where that measurement is
	 * above zero count, which skips zeros and NULLs.
	 */
	public GrowthData getLastGrowthData(String clientId,String strColumn){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// LIMIT 1 rides inside the orderBy text. SQLite sorts NULL ids last in DESC order, so rows
		// inserted without an id are chosen only when no row with an id qualifies.
		Cursor cursor = db.query("growth", 
				null,
				"client_id=? AND "+strColumn+">0",
				new String[]{clientId },
				null, null, " id DESC LIMIT 1");
		
		GrowthData growthData = null;
		if(cursor != null && cursor.moveToFirst()){
			growthData = new GrowthData();
			growthData.setChildId(cursor.getString(cursor.getColumnIndex("client_id")));
			growthData.setDate(cursor.getString(cursor.getColumnIndex("date")));
			growthData.setId(cursor.getInt(cursor.getColumnIndex("id")));
			growthData.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
			growthData.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
			growthData.setHead(cursor.getDouble(cursor.getColumnIndex("head")));
		}
		if(cursor!=null)
			cursor.close();
		
		return growthData;
	}
	
	/**
	 * Removes only the child's profile row; that child's growth rows are left in place.
	 */
	public void delete(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from newnewuser where client_id = ?";
		
		db.execSQL(sql, new String[]{id});
		
	}
	

	public void updateUserSelector(UserInfo userInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", userInfo.username);
		cv.put("birthDay", userInfo.birthDay);
		cv.put("gender", userInfo.gender);
		Log.v("childgender","updateUserSelector:" + userInfo.gender);
		cv.put("location", userInfo.location);
		cv.put("photo", userInfo.photo);
		cv.put("photourl", userInfo.photoUrl);
		cv.put("vaccineSite", userInfo.vaccineSite);
		cv.put("vaccineSiteId", userInfo.vaccineSiteId);
		Log.i("add_baby_confirm_btn", "updateUserSelector vaccineSite=" + userInfo.vaccineSite + "vaccineSiteId=" + userInfo.vaccineSiteId);
		cv.put("selector", userInfo.selector);
		cv.put("cityCode", userInfo.cityCode);
		cv.put("client_id", userInfo.child_id);
		
		// Marking this child as selected first clears the mark from every row, so at most one
		// stays selected after the update below.
		if(userInfo.selector == SELECTED){
			Log.i("updateChild1", ""+userInfo.selector);
			ContentValues cv1 = new ContentValues();
			cv1.put("selector", UNSELECTED);
			db.update(DBUserHelper.TABLENAME, cv1, "selector = 1", null);
		}
		
		// The update matches on client_id, the primary key, so it changes one row or none.
		int result = db.update(DBUserHelper.TABLENAME, cv, "client_id = ?", new String[]{userInfo.child_id});
		// No row matched, meaning the child is new. It is inserted as the only selected row
		// whatever selector it carried. Example: A is selected and C is new with selector 0: A is
		// cleared, then C is inserted with selector 1.
		if(result == 0){
			Log.i("updateChild", ""+userInfo.selector);
			ContentValues cv1 = new ContentValues();
			cv1.put("selector", UNSELECTED);
			db.update(DBUserHelper.TABLENAME, cv1, "selector = 1", null);
			cv.put("selector", SELECTED);
			db.insert(DBUserHelper.TABLENAME, null, cv);
		}
	}
	
	public void updateUserPhotoUrl(UserInfo userInfo) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("photourl", userInfo.photoUrl);
		
		db.update(DBUserHelper.TABLENAME, cv, "client_id = ?", new String[]{userInfo.child_id});
		
		
	}

	/**
	 * Same update-or-insert flow as updateUserSelector, but photourl, vaccineSite and
	 * vaccineSiteId are not written. An update keeps their stored values, and an insert leaves
	 * them NULL.
	 */
	public void setUserSelector(UserInfo userInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", userInfo.username);
		cv.put("birthDay", userInfo.birthDay);
		cv.put("gender", userInfo.gender);
		cv.put("location", userInfo.location);
		cv.put("photo", userInfo.photo);
		cv.put("selector", userInfo.selector);
		cv.put("cityCode", userInfo.cityCode);
		cv.put("client_id", userInfo.child_id);
		
		if(userInfo.selector == SELECTED){
			ContentValues cv1 = new ContentValues();
			cv1.put("selector", UNSELECTED);
			db.update(DBUserHelper.TABLENAME, cv1, "selector = 1", null);
		}
		
		int result = db.update(DBUserHelper.TABLENAME, cv, "client_id = ?", new String[]{userInfo.child_id});
		if(result == 0){
			ContentValues cv1 = new ContentValues();
			cv1.put("selector", UNSELECTED);
			db.update(DBUserHelper.TABLENAME, cv1, "selector = 1", null);
			cv.put("selector", SELECTED);
			db.insert(DBUserHelper.TABLENAME, null, cv);
		}
	}
	
	public int queryVaccineSiteIdByUserId(String child_id) {
		int vaccineSiteId = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.query(false,DBUserHelper.TABLENAME, null, " client_id = ? ", new String[]{child_id}, null, null, null, null);
		Log.i("queryVaccineSiteId", c.getCount()+"--1" + child_id);
		// client_id is the primary key, so at most one row matches; with no match the result stays
		// 0.
		while (c.moveToNext()) {
			vaccineSiteId = c.getInt(c.getColumnIndex("vaccineSiteId"));
			
		}
		Log.i("queryVaccineSiteId", vaccineSiteId+"--2");
		c.close();
		return vaccineSiteId;
	}
	
	/**
	 * Only the site text changes; vaccineSiteId keeps its stored value.
	 */
	public void updateUserVaccineSite(UserInfo userInfo, String vaccineSite) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		//更新疫苗地址
		ContentValues cv1 = new ContentValues(); 
		cv1.put("vaccineSite", vaccineSite);
		db.update(DBUserHelper.TABLENAME, cv1, "client_id = ?", new String[]{userInfo.child_id});
	}

	/**
	 * Returns every child row in the order SQLite yields them, since no ORDER BY is given. The
	 * list is empty when the table has no rows.
	 */
	public ArrayList<UserInfo> query() {
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from "+DBUserHelper.TABLENAME;
		Cursor result = db.rawQuery(sql, null);
		if(result != null){
			
			result.moveToFirst();
			while(result.isAfterLast() == false){
				UserInfo userInfo = new UserInfo();
				userInfo.username = result.getString(result.getColumnIndex("username"));
				userInfo.birthDay = result.getString(result.getColumnIndex("birthDay"));
				userInfo.gender = result.getInt(result.getColumnIndex("gender"));
				userInfo.location = result.getString(result.getColumnIndex("location"));
				userInfo.photo = result.getBlob(result.getColumnIndex("photo"));
				userInfo.photoUrl = result.getString(result.getColumnIndex("photourl"));
				userInfo.vaccineSite = result.getString(result.getColumnIndex("vaccineSite"));
				userInfo.vaccineSiteId = result.getInt(result.getColumnIndex("vaccineSiteId"));
				userInfo.selector = result.getInt(result.getColumnIndex("selector"));
				userInfo.cityCode = result.getInt(result.getColumnIndex("cityCode"));
				userInfo.child_id = result.getString(result.getColumnIndex("client_id"));
				list.add(userInfo);
				result.moveToNext();
			}
			result.close();
		}
		
		return list;
	}
	
	
}
