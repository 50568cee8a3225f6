/*
 * Creates and migrates the local SQLite database that holds child profiles (table newnewuser) and
 * their growth measurements (table growth). On a fresh install, onCreate builds both tables. On an
 * older install, onUpgrade branches on the stored version. It copies child rows out of earlier
 * user tables (user or newuser) into newnewuser, remaps gender codes, and makes sure the photourl
 * column exists. Several cases fall through into the next one, so a single upgrade can run more
 * than one block of steps. The growth table is dropped and rebuilt by each branch that calls
 * onCreate or onCreateTableGrowth.
 */
package com.nortaza.medical.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortaza.medical.android.growth.GrowthDbManager;
import com.nortaza.medical.android.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DBUserHelper extends SQLiteOpenHelper{
	
	public static final String DTATABANSENAME = "users.db";
	public static final String TABLENAME = "newnewuser";
	public static final String CHILD_PHOTO_URL = "photourl";
	public static final String CHILD_ID = "client_id";
	/**
	 * onUpgrade receives the previously stored number as oldVersion; a database already at 10
	 * matches no case and is left untouched.
	 */
	private static final int VERSION = 10;
	/**
	 * Kept only for onUpgrade, which reads SharedPreferences and passes it to GrowthDbManager.
	 */
	private Context context;
	public DBUserHelper(Context context) {
		super(context, DTATABANSENAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		onCreateTableUser(db);
		
		onCreateTableGrowth(db);
	}
	
	private void onCreateTableUser(SQLiteDatabase db) {
		// "if not exists" leaves an existing newnewuser untouched, even one that lacks photourl;
		// addUserPhotoUrl covers that case.
		String sql = "create table if not exists "+TABLENAME +"( "
				+ CHILD_ID +" TEXT PRIMARY KEY"+" , "
				+ "username" +" TEXT"+" , "
				+ "birthDay" +" TEXT"+" , "
				+ "gender" +" INTEGER"+" , "
				+ "location" +" TEXT"+" , "
				+ "photo" +" BLOB"+" , "
				+ CHILD_PHOTO_URL +" TEXT"+" , "
				+ "vaccineSite" +" TEXT"+" , "
				+ "selector" +" INTEGER"+" , "
				+ "cityCode" +" INTEGER "+" , "
				+ "vaccineSiteId" +" INTEGER "+")";
		db.execSQL(sql);
	}
	
	private void onCreateTableGrowth(SQLiteDatabase db) {
		// The table is dropped before it is recreated, so every call discards all stored
		// measurements.
		String sql = "drop table if exists growth";
		db.execSQL(sql);
		
		// id is not a primary key and may be NULL. The table-level ON CONFLICT REPLACE makes a
		// plain insert with an existing (id, client_id) pair replace that row. SQLite treats NULL
		// ids as distinct, so rows without an id never collide.
		sql = "create table if not exists growth (id INTEGER" + ", "
				+ "date TEXT" + ", " 
				+ "client_id TEXT" + ", " 
				+ "height INTEGER" + ", "
				+ "weight REAL" + ", " 
				+ "head REAL"+"," 
				+ "UNIQUE(id, client_id) ON CONFLICT REPLACE" + ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases without a break fall into the next case: 3 runs the steps of 4, and 6 runs 7, then
		// 8/9.
		switch (oldVersion) {
		case 1:
			onCreate(db);
			// Version-1 rows get their client_id from the "Data" preferences under
			// "uuid_client_id_" plus the record's id, or "" when the key is absent.
			SharedPreferences sp = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
			List<UserInfo> childUser = queryOldOldUser(db);
			for(UserInfo u : childUser){
				u.child_id = sp.getString("uuid_client_id_" + u.id, "");
				insertUser(db, u);
			}
			UpdateUserGender(db);
			
			break;
			
		case 2:
			onCreate(db);
			List<UserInfo> childUsers = queryOldOldUser(db);
			for(UserInfo u : childUsers){
				insertUser(db, u);
			}
			UpdateUserGender(db);
			break;
		case 3:
			
		case 4:
			onCreate(db);
			List<UserInfo> childUs = queryOldUser(db);
			for(UserInfo u : childUs){
				insertUser(db, u);
			}
			UpdateUserGender(db);
			onCreateTableGrowth(db);
			break;
			
		case 5:
			onCreate(db);
			List<UserInfo> childUserserserse = queryOldUser(db);
			for(UserInfo u : childUserserserse){
				insertUser(db, u);
			}
			UpdateUserGender(db);
			onCreateTableGrowth(db);
			// This runs only after onCreateTableGrowth has rebuilt an empty growth table.
			GrowthDbManager.getDbManager(context).updateGrowthDB();
			addUserPhotoUrl(db);
			
			break;
			
		case 6:
			
		case 7:
				//将newuser表的数据迁移到newnewuser表
				onCreateTableUser(db);
				List<UserInfo> childUserseses = queryOldUser(db);
				for(UserInfo u : childUserseses){
					insertUser(db, u);
				}
				
			case 8:
			case 9:
				UpdateUserGender(db);
				addUserPhotoUrl(db);
				break;
		default:
			break;
		}
	}

	private void addUserPhotoUrl(SQLiteDatabase db) {
		// "limit 0" returns no rows but still exposes the column names, which is enough to test
		// for photourl.
		Cursor c = db.rawQuery("select * from " + TABLENAME + " limit 0", null);
		boolean hasPhotoUrl = c.getColumnIndex(CHILD_PHOTO_URL) != -1;
		c.close();
		if (hasPhotoUrl) {
			return;
		}
		String addPhotoUrl = "alter table " + TABLENAME +" add "+ CHILD_PHOTO_URL +" TEXT";
		db.execSQL(addPhotoUrl);
	}
	
	/**
	 * 数据存储的男女的转换
	 */
	private void UpdateUserGender(SQLiteDatabase db) {
		// The order matters: mapping 1→2 first keeps the 0→1 rows from being remapped again.
		// Example: old 0 ends as 1, and old 1 ends as 2. Reversed, both would end as 2.
		String sqlgirl = "update " + TABLENAME +" set gender = 2 where gender = 1";
		String sqlboy = "update " + TABLENAME +" set gender = 1 where gender = 0";
		db.execSQL(sqlgirl);
		db.execSQL(sqlboy);
	}

	private List<UserInfo> queryOldUser(SQLiteDatabase db) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		String sql = "select * from newuser";
		Cursor result = db.rawQuery(sql, null);
		if(result != null){

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned.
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
	
	private List<UserInfo> queryOldOldUser(SQLiteDatabase db) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		String sql = "select * from user";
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

	/**
	 * Only nine columns are written, so photourl and vaccineSiteId stay NULL in migrated rows. A
	 * client_id already present makes insert fail on the primary key, and the row is skipped
	 * rather than thrown.
	 */
	private void insertUser(SQLiteDatabase db, UserInfo userInfo) {
		ContentValues cv = new ContentValues();
		cv.put("username", userInfo.username);
		cv.put("birthDay", userInfo.birthDay);
		cv.put("gender", userInfo.gender);
		cv.put("location", userInfo.location);
		cv.put("photo", userInfo.photo);
		cv.put("vaccineSite", userInfo.vaccineSite);
		cv.put("selector", userInfo.selector);
		cv.put("cityCode", userInfo.cityCode);
		cv.put("client_id", userInfo.child_id);
		db.insert(TABLENAME, null, cv);
	}
}
