/*
 * Stores and reads consultation user details in the ask_user table, using the phone number as the
 * lookup key. updateAskUserInfo writes every field, updating rows with a matching ask_phone or
 * inserting a row when none matched. findAskUser reads the first matching row back into an
 * AskUserInfo, and delete removes every row with that phone. All instances share one static helper
 * built from the first context given.
 */
package com.nortaza.medical.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortaza.medical.android.client.bean.AskUserInfo;

public class DBAskUserOperator {
	 /**
	  * Static, so every operator shares this helper. Contexts passed to later constructors are
	  * ignored once it exists.
	  */
	 private static DBAskUserHelper dbHelper;

	 public DBAskUserOperator(Context context) {
		 if(dbHelper == null){
			 dbHelper = new DBAskUserHelper(context);
		 }
	    }
	 
	 // 更新用户问诊信息，不存在则插入
	 public void updateAskUserInfo(AskUserInfo userInfo){
		 SQLiteDatabase db = dbHelper.getWritableDatabase();
		 ContentValues cv = new ContentValues();
		 cv.put("ask_date", userInfo.ask_date);
		 cv.put("ask_money", userInfo.ask_money);
		 cv.put("ask_cityCode", userInfo.ask_cityCode);
		 cv.put("ask_phone", userInfo.ask_phone);
		 cv.put("ask_photo", userInfo.ask_photo);
		 cv.put("ask_province", userInfo.ask_province);
		 cv.put("ask_sex", userInfo.ask_sex);
		 cv.put("ask_userName", userInfo.ask_userName);
		 cv.put("ask_userId", userInfo.ask_userId);
		 cv.put("ask_clinet_id", userInfo.client_id);
		 
		// update returns the count of changed rows, and if two rows share the phone both are
		// overwritten. A count of zero means no row had this phone, so the same values are
		// inserted as a new row.
		int result = db.update(DBAskUserHelper.ASKUSERNAME_TABLE, cv, "ask_phone=?",new String[]{userInfo.ask_phone});
		if(result == 0){
				db.insert(DBAskUserHelper.ASKUSERNAME_TABLE, null, cv);
		}
		// The database is closed after each write, so every call reopens it through the helper.
		db.close();
		 
	 }

	 /**
	  * Removes all rows whose ask_phone equals the argument. Unlike the other methods, it does not
	  * close the database afterwards.
	  */
	 public void delete(String ask_phone) {
	        SQLiteDatabase db = dbHelper.getWritableDatabase();
	        db.execSQL("delete from "+ DBAskUserHelper.ASKUSERNAME_TABLE+" where " +
	        		"ask_phone " +"=?", new String[]{ask_phone});

	    }
	 
	// 根据手机号获取用户问诊信息
	 public AskUserInfo findAskUser(String userName){
		 // The argument is matched against ask_phone, not the name column. Returns null when
		 // nothing matches, and only the first row is read if several rows share the phone.
		 SQLiteDatabase db = dbHelper.getReadableDatabase();
		 String sql = "select * from " + DBAskUserHelper.ASKUSERNAME_TABLE
                 + " where " + "ask_phone" + " =?";
		 AskUserInfo userInfo = null;
		 Cursor result = db.rawQuery(sql, new String[] { userName });
		 if(result!=null && db.isOpen() && !result.isClosed()){
			 if(result.moveToFirst()){
				userInfo = new AskUserInfo();
				userInfo.ask_userName = result.getString(result.getColumnIndex("ask_userName"));
				// ask_userId is read as a long, while ask_money, ask_cityCode and ask_sex are read
				// as ints.
				userInfo.ask_userId = result.getLong(result.getColumnIndex("ask_userId"));
				userInfo.ask_date = result.getString(result.getColumnIndex("ask_date"));
				userInfo.ask_money = result.getInt(result.getColumnIndex("ask_money"));
				userInfo.ask_phone = result.getString(result.getColumnIndex("ask_phone"));
				userInfo.ask_photo = result.getString(result.getColumnIndex("ask_photo"));
				userInfo.ask_province = result.getString(result.getColumnIndex("ask_province"));
				userInfo.ask_cityCode = result.getInt(result.getColumnIndex("ask_cityCode"));
				userInfo.ask_sex = result.getInt(result.getColumnIndex("ask_sex"));
				// The client id is read from ask_clinet_id, the same column name used when
				// writing.
				userInfo.client_id = result.getString(result.getColumnIndex("ask_clinet_id"));
				
			 }
			 result.close();
			 
		 }
		db.close();
		 
		return userInfo;
		 
	 }
	 
}
