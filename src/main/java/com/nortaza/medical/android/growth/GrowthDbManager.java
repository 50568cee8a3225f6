/*
 * Reads growth standard tables from a SQLite file, growth.db, copied out of the app assets into a
 * folder under the package's data directory when first needed. One shared instance, made by
 * getDbManager, keeps the first Context and the opened database. getDatabase copies the asset if
 * the file is missing and opens it, and getData reads every row of a table into GrowthBean
 * objects. The per-measure getters pick a table by gender, while updateGrowthDB deletes the file
 * and copies the asset again.
 */
package com.nortaza.medical.android.growth;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GrowthDbManager {
	private Context context;
	private SQLiteDatabase database;
	/**
	 * Filled with the package name, so for package p the file is /data/data/p/database/growth.db.
	 */
	private static String databasepath = "/data/data/%s/database";
	private static final String dbfile = "growth.db";
	
	private static GrowthDbManager dbManager;
	
	private GrowthDbManager(Context context){
		this.context = context;
	}
	
	/**
	 * Later calls reuse the first instance and ignore the context they pass.
	 */
	public static GrowthDbManager getDbManager(Context context){
		if(dbManager == null) dbManager = new GrowthDbManager(context);
		return dbManager;
	}
	
	public void updateGrowthDB(){
		String spath = getDatabaseFilepath();
		String sfile = getDatabaseFile(dbfile);
		File file = new File(sfile);
		if(file.exists()){
			file.delete();
			Log.v("copydb", "delete file:"+ file.getAbsolutePath());
		}
		File dir = new File(spath);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
			}
		}
		if (!copyAssetsToFilesystem(dbfile, sfile)) {
			Log.v("copydb", "copy failed");
		} else {
			Log.v("copydb", "copy success");
		}
	}
	
	/**
	 * 身高，gender：0 男，1 女
	 */
	public List<GrowthBean> getHeightList(int gender){
		// Only 0 and 1 are handled. Any other gender returns null, as does getData for a missing
		// database or empty table.
		List<GrowthBean> growthBeans = null;
		switch (gender) {
		case 0:
			growthBeans = getData("height_min7_boy");
			break;
		case 1:
			growthBeans = getData("height_min7_girl");
			break;
		}
		return growthBeans;
	}
	
	/**
	 * 体重，gender：0 男，1 女
	 */
	public List<GrowthBean> getWeightList(int gender){
		List<GrowthBean> growthBeans = null;
		switch (gender) {
		case 0:
			growthBeans = getData("weight_min7_boy");
			break;
		case 1:
			growthBeans = getData("weight_min7_girl");
			break;
		}
		return growthBeans;
	}
	
	/**
	 * 头围，gender：0 男，1 女
	 */
	public List<GrowthBean> getHeadList(int gender){
		List<GrowthBean> growthBeans = null;
		switch (gender) {
		case 0:
			growthBeans = getData("head_min7_boy");
			break;
		case 1:
			growthBeans = getData("head_min7_girl");
			break;
		}
		return growthBeans;
	}
	
	private List<GrowthBean> getData(String table){
		SQLiteDatabase db = getDatabase();
		if (db == null) return null;
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		if (cursor == null) return null;
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		List<GrowthBean> growthBeans = new ArrayList<GrowthBean>();
		do{
			GrowthBean growthBeanItem = new GrowthBean();
			// Only columns 0, 1, 4 and 7 are read, by position, so the table layout must keep them
			// there. The values are read as float and widened to double.
			growthBeanItem.setId(cursor.getInt(0));
			growthBeanItem.setMinThree((cursor.getFloat(1)));
			growthBeanItem.setNormal((cursor.getFloat(4)));
			growthBeanItem.setThree(cursor.getFloat(7));
			growthBeans.add(growthBeanItem);
		}while(cursor.moveToNext());
		cursor.close();
		return growthBeans;
	}
	
	private SQLiteDatabase getDatabase() {
		SQLiteDatabase database = null;
		// After the first successful open the cached handle is returned and the file check and
		// copy are skipped. A failed directory creation or copy returns null, and the next call
		// tries again.
		if (this.database != null) {
			database = this.database;
		} else if (context != null) {
			String spath = getDatabaseFilepath();
			String sfile = getDatabaseFile(dbfile);
			File file = new File(sfile);
			if (!file.exists()) {
				File dir = new File(spath);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						return database; // 创建目录失败。
					}
				}
				if (!copyAssetsToFilesystem(dbfile, sfile)) {
					return database; // 复制数据库失败。
				}
			}

			// 现在数据库文件已经在那了。
			this.database = SQLiteDatabase.openDatabase(sfile, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			database = this.database;
		}

		return database;

	}

	private String getDatabaseFilepath() {
		return String.format(databasepath, context.getApplicationInfo().packageName);
	}

	private String getDatabaseFile(String dbfile) {
		return getDatabaseFilepath() + "/" + dbfile;
	}

	private boolean copyAssetsToFilesystem(String assetsSrc, String des) {
		InputStream istream = null;
		OutputStream ostream = null;
		try {
			AssetManager am = context.getAssets();
			istream = am.open(assetsSrc);
			ostream = new FileOutputStream(des);
			int length;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1. On any exception a partly written
			// file is removed and false is returned, and the finally block still closes both
			// streams.
			while ((length = istream.read(buffer)) > 0) {
				ostream.write(buffer, 0, length);
			}
		} catch (Exception e) {
			if (ostream != null) {
				new File(des).delete();
			}
			return false;
		}finally{
			try {
				if (istream != null) {
					istream.close();
				}
				if (ostream != null) {
					ostream.close();
				}
			} catch (Exception ee) {
			}
		}
		return true;
	}
}
