/*
 * Keeps the application context and one shared contact map for chat. getHXId reads the stored user
 * id on every call, so onInit must have run first.
 */
package com.nortaza.medical.android.chat.controller;

import android.content.Context;

import com.nortaza.medical.android.chat.model.User;
import com.nortaza.medical.android.client.bean.UserSharePrefence;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信聊天的帮助类：登录用户的环信id与好友列表
 */
public class DemoHXSDKHelper {
	private Context appContext;
	private final Map<String, User> contactList = new HashMap<String, User>();

	public void onInit(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * 环信id即登录用户的user_id，SplashActivity以它注册环信账号
	 */
	public String getHXId() {
		return new UserSharePrefence(appContext).getUser_id();
	}

	/**
	 * Hands out the map itself, so a change made by any caller is seen by all the others.
	 */
	public Map<String, User> getContactList() {
		return contactList;
	}
}
