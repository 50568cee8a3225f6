/*
 * Stores one integer per child under the child's id in a private preference file named
 * CHILDREN_NOTICE, committing each write at once.
 */
package com.nortaza.medical.android.client.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class ChildNoticePrefence {
    public static final String CHILDREN_NOTICE = "CHILDREN_NOTICE";

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public ChildNoticePrefence(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CHILDREN_NOTICE, Context.MODE_PRIVATE);
        }
        editor = sharedPreferences.edit();
    }

    public int getChildAge(String childId) {
        // An id that was never stored returns 0, so callers cannot tell an unset child from an age
        // of 0.
        return sharedPreferences.getInt(childId, 0);
    }

    public void setChildAge(String childId, int childAge) {
        editor.putInt(childId, childAge).commit();
    }
}
