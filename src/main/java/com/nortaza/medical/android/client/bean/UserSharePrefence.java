/*
 * Keeps the signed-in user's id, phone, token and last baby-data backup date in the private
 * preference file user_login_data. Every setter commits on its own, and isLogin works out login
 * state from whether a token is stored, so saving an empty token makes isLogin report logged out.
 */
package com.nortaza.medical.android.client.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserSharePrefence {
    public static final String USER_LOGIN_DATA = "user_login_data";

    public static final String USER__ID = "user_id";

    public static final String USER_TOKEN = "user_token";

    public static final String USER_PHONE = "user_phone";

    public static final String LAST_BACKUP_BABYINFO_DATE = "LAST_BACKUP_BABYINFO_DATE";

    public SharedPreferences sharedPreferences;

    public SharedPreferences.Editor editor;

    public UserSharePrefence(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(USER_LOGIN_DATA,
                    Context.MODE_PRIVATE);
        }
        editor = sharedPreferences.edit();
    }

    /**
     * Flushes the shared editor; the setters already commit, so this matters only for edits made
     * directly through the public editor field.
     */
    public void commit() {
        editor.commit();
    }

    public String getUser_id() {
        return sharedPreferences.getString(USER__ID, "");
    }

    public void setUser_id(String user_id) {
        editor.putString(USER__ID, user_id).commit();
    }

    public String getUserPhone() {
        return sharedPreferences.getString(USER_PHONE, "");
    }

    public void setUserPhone(String userPhone) {
        editor.putString(USER_PHONE, userPhone).commit();
    }

    public String getUserToken() {
        return sharedPreferences.getString(USER_TOKEN, "");
    }

    public void setUserToken(String user_token) {
        editor.putString(USER_TOKEN, user_token).commit();
    }

    /**
     *  设置最后一次备份宝宝数据的日期
     */
    public void setLastBackupBabyInfoDate(String date){
        editor.putString(LAST_BACKUP_BABYINFO_DATE, date).commit();
    }

    /**
     * 获取最后一次备份宝宝数据的日期
     */
    public String getLastBackupBabyInfoDate(){
        // Returns an empty string until a backup date has been saved.
        return sharedPreferences.getString(LAST_BACKUP_BABYINFO_DATE, "");
    }

    public boolean isLogin() {
        // A missing key and an empty string both count as logged out; any non-empty token counts
        // as logged in.
        if (TextUtils.isEmpty(sharedPreferences.getString(USER_TOKEN, ""))) {
            return false;  //未登录
        }
        return true;
    }

}
