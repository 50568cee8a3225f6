/*
 * Supplies reference growth curves from a bundled SQLite file: on first use the asset is copied
 * into the app's data directory, and the file is opened for each request. Each lookup maps a
 * measurement kind (1 head, 2 height, 3 weight) and a sex (1 boy, anything else girl) to a table.
 * It reads that table's rows into string-valued PreGrowthStandardData objects and closes the
 * database before returning. Failures are absorbed, so the public loaders return empty lists or an
 * object with null fields rather than throwing.
 */
package com.nortaza.medical.android.growth;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortaza.medical.android.MedicalApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreGrowthDb {
	// 数据库文件名
	private static final String DB_FILE_NAME = "growth_thrid.db";
	// 数据库文件存放路径
	private static final String DB_FILE_PATH = "data/data/"
			+ MedicalApplication.getInstance().getPackageName()
			+ File.separator + DB_FILE_NAME;
	// 数据库文件夹存放路径
	private static final String DB_DIRECTORY = "data/data/"
			+ MedicalApplication.getInstance().getPackageName();

    /**
     * 获取数据库
     */
	private SQLiteDatabase createOrOpenGrothDb(Context context) {
		// Returns null when the asset copy fails; callers pass that null on, and their catch
		// blocks turn the resulting exception into empty results.
		SQLiteDatabase database = null;
		// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
		File targetPath = new File(DB_FILE_PATH);
		// An existing file is opened as is and never refreshed from the asset, so a changed asset
		// reaches the device only after that file is removed.
		if (targetPath.exists()) {
			// 存在数据库文件，则直接使用打开
			database = SQLiteDatabase.openOrCreateDatabase(targetPath, null);
		} else {
			File directory = new File(DB_DIRECTORY);
			if (!directory.exists()) {
				// Only the final directory level is created; if that cannot be done, the
				// FileOutputStream below fails and the catch branch runs.
				directory.mkdir();
			}
			// 欲导入的数据库
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = context.getAssets().open(DB_FILE_NAME);
				fos = new FileOutputStream(targetPath);
				// Copies in 1 KB chunks until read returns a count of zero or less; end of stream
				// is -1.
				byte[] buffer = new byte[1024];
				while (true) {
					int count = is.read(buffer);
					if (count > 0) {
						fos.write(buffer, 0, count);
					} else {
						break;
					}
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Streams are closed and the partial file deleted so the next call retries the
				// copy instead of opening a truncated database.
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException ignored) {
				}
				targetPath.delete();
				return database;
			}
			database = SQLiteDatabase.openOrCreateDatabase(targetPath, null);
		}
		return database;
	}

    /**
     * 加载标准生长曲线数据
     */
	public HashMap<Integer, List<PreGrowthStandardData>> loadPreGrowthStandardData(
			Context context, int sex) {
		// One database handle serves all three queries and is closed after them; if opening
		// failed, each kind gets an empty list.
		SQLiteDatabase database = createOrOpenGrothDb(context);
		HashMap<Integer, List<PreGrowthStandardData>> data = new HashMap<Integer, List<PreGrowthStandardData>>();
		// Map keys are the kind codes used by buildStandardDataTable: 1 head, 2 height, 3 weight.
		data.put(1,
				loadPreStandardDataByCondition(database,
						1, sex));
		data.put(2,
				loadPreStandardDataByCondition(database,
						2, sex));
		data.put(3,
				loadPreStandardDataByCondition(database,
						3, sex));
		if (database != null) {
			database.close();
		}
		return data;
	}

	private List<PreGrowthStandardData> loadPreStandardDataByCondition(
			SQLiteDatabase database, int type, int sex) {
		Cursor cursor = null;
		List<PreGrowthStandardData> dataList = new ArrayList<PreGrowthStandardData>();
		try {
			String tableName = buildStandardDataTable(type, sex);
			// Reads all rows and columns with no ORDER BY, so the list follows whatever order
			// SQLite returns; callers index this list by age in months.
			cursor = database.query(tableName, null, null, null, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					PreGrowthStandardData stList = new PreGrowthStandardData();
					stList.minusone = getColumnString(
							PreStandardGrowthColumns.COLUMN_MINUSONE, cursor);
					stList.minusthree = getColumnString(
							PreStandardGrowthColumns.COLUMN_MINUSTHREE, cursor);
					stList.minustwo = getColumnString(
							PreStandardGrowthColumns.COLUMN_MINUSTOW, cursor);
					stList.month = getColumnString(
							PreStandardGrowthColumns.COLUMN_MONTH, cursor);
					stList.normal = getColumnString(
							PreStandardGrowthColumns.COLUMN_NORMAL, cursor);
					stList.one = getColumnString(
							PreStandardGrowthColumns.COLUMN_ONE, cursor);
					stList.two = getColumnString(
							PreStandardGrowthColumns.COLUMN_TWO, cursor);
					stList.three = getColumnString(
							PreStandardGrowthColumns.COLUMN_THREE, cursor);
					dataList.add(stList);
				}
			} else {
				return dataList;
			}
		} catch (Exception e) {
			// Any failure, including an unsupported type or a null database, returns the rows
			// gathered so far, often none; finally still closes the cursor.
			return dataList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataList;
	}

	/**
	 * Reads the single reference row whose month column equals growthmonth, bound as a string
	 * parameter; with no match or any error it returns an object whose fields are all null. Unlike
	 * the list loader, it opens and closes the database itself on every call.
	 */
	public PreGrowthStandardData loadGrowthDateMonth(Context context, int type,
			int sex, int growthmonth) {
		PreGrowthStandardData stList = new PreGrowthStandardData();
		Cursor cursor = null;
		SQLiteDatabase database = createOrOpenGrothDb(context);
		try {
			String tableName = buildStandardDataTable(type, sex);
			String sql = "select * from " + tableName + " where "
					+ PreStandardGrowthColumns.COLUMN_MONTH + " =? ";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(growthmonth) });
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is used if several share the month.
				if (cursor.moveToFirst()) {
					stList.minusone = getColumnString(
							PreStandardGrowthColumns.COLUMN_MINUSONE, cursor);
					stList.minusthree = getColumnString(
							PreStandardGrowthColumns.COLUMN_MINUSTHREE, cursor);
					stList.minustwo = getColumnString(
							PreStandardGrowthColumns.COLUMN_MINUSTOW, cursor);
					stList.month = getColumnString(
							PreStandardGrowthColumns.COLUMN_MONTH, cursor);
					stList.normal = getColumnString(
							PreStandardGrowthColumns.COLUMN_NORMAL, cursor);
					stList.one = getColumnString(
							PreStandardGrowthColumns.COLUMN_ONE, cursor);
					stList.two = getColumnString(
							PreStandardGrowthColumns.COLUMN_TWO, cursor);
					stList.three = getColumnString(
							PreStandardGrowthColumns.COLUMN_THREE, cursor);
				}
			} else {
				return stList;
			}
		} catch (Exception e) {
			return stList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return stList;
	}

	/**
	 * Reads a column by name as text; getColumnIndex gives -1 for an unknown name, and the
	 * resulting cursor exception is caught by the calling loader.
	 */
	private String getColumnString(String key, Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	/**
	 * 获取当前指标生长表
	 */
	private String buildStandardDataTable(int type, int sex) throws Exception {
		String tableName;
		// Sex 1 picks the boy table and every other value the girl table; a type other than 1, 2
		// or 3 throws, which both loaders catch.
		if (type == 1) {
			if (sex == 1) {
				tableName = PreGrowthTables.TABLE_HEAD_MIN7_BOY;
			} else {
				tableName = PreGrowthTables.TABLE_HEAD_MIN7_GIRL;
			}
		} else if (type == 2) {
			if (sex == 1) {
				tableName = PreGrowthTables.TABLE_HEIGHT_MIN7_BOY;
			} else {
				tableName = PreGrowthTables.TABLE_HEIGHT_MIN7_GIRL;
			}
		} else if (type == 3) {
			if (sex == 1) {
				tableName = PreGrowthTables.TABLE_WEIGHT_MIN7_BOY;
			} else {
				tableName = PreGrowthTables.TABLE_WEIGHT_MIN7_GIRL;
			}
		} else {
			throw new Exception("type=" + type + " not support");
		}
		return tableName;
	}

	/**
	 * 标准指标表
	 */
	public static class PreGrowthTables {
		/**
		 * Table names inside the bundled database file; the head, height and weight min7 pairs are
		 * the ones buildStandardDataTable selects.
		 */
		public static final String TABLE_HEAD_MIN7_BOY = "head_min7_boy";
		public static final String TABLE_HEAD_MIN7_GIRL = "head_min7_girl";
		public static final String TABLE_HEIGHT_MIN7_BOY = "height_min7_boy";
		public static final String TABLE_HEIGHT_MIN7_GIRL = "height_min7_girl";
		public static final String TABLE_WEIGHT_MIN7_BOY = "weight_min7_boy";
		public static final String TABLE_WEIGHT_MIN7_GIRL = "weight_min7_girl";
		public static final String TABLE_WEIGHT_45_110_BOY = "weight_45_110_boy";
		public static final String TABLE_WEIGHT_45_110_GIRL = "weight_45_110_girl";
		public static final String TABLE_WEIGHT_80_140_BOY = "weight_80_140_boy";
		public static final String TABLE_WEIGHT_80_140_GIRL = "weight_80_140_girl";
	}

	public static class PreStandardGrowthColumns {
		/**
		 * Column names shared by the reference tables; COLUMN_MINUSTOW names the minustwo column.
		 */
		public static final String COLUMN_MONTH = "month";
		public static final String COLUMN_MINUSTHREE = "minusthree";
		public static final String COLUMN_MINUSTOW = "minustwo";
		public static final String COLUMN_MINUSONE = "minusone";
		public static final String COLUMN_NORMAL = "normal";
		public static final String COLUMN_ONE = "one";
		public static final String COLUMN_TWO = "two";
		public static final String COLUMN_THREE = "three";
	}

	/**
	 * One reference row with every value kept as text. It is Serializable so a list of them can
	 * travel as the "standarddata" intent extra, and GrowthHistoryAdapter parses three and
	 * minusthree with Double.valueOf.
	 */
	public static class PreGrowthStandardData implements Serializable {
		public String minusone;
		public String minusthree;
		public String minustwo;
		public String month;
		public String normal;
		public String one;
		public String two;
		public String three;
	}
}
