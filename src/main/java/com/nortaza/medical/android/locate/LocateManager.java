/*
 * Shares one Baidu LocationClient across all instances and reads province rows from a local SQLite
 * database. The first constructor call creates and configures the client, and later instances
 * reuse it unchanged. getLocation filters the client's last cached location result by its age. The
 * static lookups open the province database read-only, run one query and close it again on each
 * call.
 */
package com.nortaza.medical.android.locate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nortaza.medical.android.constans.Province;
import com.nortaza.medical.android.util.CommonTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:定位管理类
 */
public class LocateManager {

    private static LocationClient locationClient;
    /**
     * Location times must match this pattern; a time string in any other form makes getLocation
     * return null.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LocateManager(Context context) {
        // The application context keeps the static client from holding on to the caller's
        // short-lived context, such as an Activity.
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
            initLocation();
        }
    }

    public LocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * 最后一次获取到的位置信息
     */
    public BDLocation getLocation(){
        BDLocation bdLocation =  locationClient.getLastKnownLocation();
        if (bdLocation == null || TextUtils.isEmpty(bdLocation.getTime()))
            return null;

        try {
            Date date = format.parse(bdLocation.getTime());
            // Accepts a result only if it is younger than 300000 ms. A result stamped 4 minutes
            // ago is returned; one stamped 6 minutes ago yields null.
            if (date.getTime() + 5 * 60 * 1000 > System.currentTimeMillis())//离当前时间5分钟内的位置可以使用 为5分钟
                return bdLocation;
            else
                return null;
        } catch (ParseException e) {
            // A time that cannot be parsed is treated the same as a stale result.
            return null;
        }
    }

    private void initLocation() {
        // Battery-saving mode with GPS off, gcj02 coordinates, a 4000 ms timeout, and address data
        // requested with each result.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("gcj02");
        option.setTimeOut(4000);
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Matches a province by a name fragment. A name of three or more characters is cut to its
     * first two, so a five-character name keeps only characters 0 and 1. The LIKE %name% query
     * then takes its first row. A null name, or no matching row, returns a Province holding only
     * default values.
     */
    public static Province getProvinceId(Context context, String name) {
        Province p = new Province();
        if (name != null) {
            if (name.length() >= 3) {
                name = name.substring(0, 2);
            }
            SQLiteDatabase db = null;
            Cursor cursor = null;
            /** 如果已经有复制好的省份数据库，直接打开 **/
            if (CommonTools.hasProvincedb(context)) {
                db = SQLiteDatabase.openDatabase(context.getDatabasePath("province.db").toString(), null, SQLiteDatabase.OPEN_READONLY);
                cursor = db.rawQuery("SELECT * FROM province WHERE name LIKE ?", new String[]{"%" + name + "%"});
            } else {
                String path = CommonTools.getDataBasePath(context);
                db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                cursor = db.rawQuery("SELECT * FROM province WHERE name LIKE ?", new String[]{"%" + name + "%"});
            }

            if (cursor != null && cursor.moveToFirst()) {
                p.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                p.setName(cursor.getString(cursor.getColumnIndex("name")));
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return p;
    }


    /**
     * Returns the name of the province whose _id equals id, or null when no row matches; the
     * database is opened and closed on every call.
     */
    public static String getProvinceName(Context context, int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        /** 如果已经有复制好的省份数据库，直接打开 **/
        if (CommonTools.hasProvincedb(context)) {
            db = SQLiteDatabase.openDatabase(context.getDatabasePath("province.db").toString(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT * FROM province WHERE _id = " + id, null);
        } else {
            String path = CommonTools.getDataBasePath(context);
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT * FROM province WHERE _id = " + id, null);
        }
        String result = null;
        if (cursor != null && cursor.moveToFirst()){
            result = cursor.getString(cursor.getColumnIndex("name"));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return result;
    }
}
