/*
 * Persists five menu strings and one menu id in a private preference file named MENU_NOTICE. Each
 * setter writes through the single editor made in the constructor and commits at once, so values
 * survive a restart without a separate save call. Getters read the same file and fall back to an
 * empty string or 0 for keys never written.
 */
package com.nortaza.medical.android.client.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class MenuNoticePrefence {
    public static final String MENU_1 = "MENU_1";
    public static final String MENU_2 = "MENU_2";
    public static final String MENU_3 = "MENU_3";
    public static final String MENU_4 = "MENU_4";
    public static final String MENU_5 = "MENU_5";

    public static final String MENU_ID = "MENU_ID";

    /**
     * Returns 0 until setMENU_ID is called, so an unset id and a stored 0 look the same.
     */
    public int getMENU_ID() {
        return sharedPreferences.getInt(MENU_ID, 0);
    }

    public void setMENU_ID(int menu_id) {
        editor.putInt(MENU_ID, menu_id).commit();
    }

    public static final String MENU_NOTICE = "MENU_NOTICE";

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public MenuNoticePrefence(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(MENU_NOTICE, Context.MODE_PRIVATE);
        }
        // One editor is kept for the instance's whole life; each put is committed right away, so
        // no change is left waiting in it.
        editor = sharedPreferences.edit();
    }


    /**
     * Getter names drop the underscore that the setters use, so getMenu1 pairs with setMenu_1;
     * both use the key MENU_1.
     */
    public String getMenu1() {
        return sharedPreferences.getString(MENU_1, "");
    }

    public void setMenu_1(String menu_1) {
        editor.putString(MENU_1, menu_1).commit();
    }

    public String getMenu2() {
        return sharedPreferences.getString(MENU_2, "");
    }

    public void setMenu_2(String menu_2) {
        editor.putString(MENU_2, menu_2).commit();
    }

    public String getMenu3() {
        return sharedPreferences.getString(MENU_3, "");
    }

    public void setMenu_3(String menu_3) {
        editor.putString(MENU_3, menu_3).commit();
    }

    public String getMenu4() {
        return sharedPreferences.getString(MENU_4, "");
    }

    public void setMenu_4(String menu_4) {
        editor.putString(MENU_4, menu_4).commit();
    }

    public String getMenu5() {
        return sharedPreferences.getString(MENU_5, "");
    }

    public void setMenu_5(String menu_5) {
        editor.putString(MENU_5, menu_5).commit();
    }



}
