/*
 * Thin wrapper around DBUserOperator; each getUserInfo call goes to findSelector again, with no
 * caching.
 */
package com.nortaza.medical.android.db;

import android.content.Context;

import com.nortaza.medical.android.model.UserInfo;

/**
 * The selected child.
 */
public class UserInfoDao {
	private DBUserOperator operator;

	public UserInfoDao(Context context) {
		operator = new DBUserOperator(context);
	}

	public UserInfo getUserInfo() {
		return operator.findSelector();
	}
}
