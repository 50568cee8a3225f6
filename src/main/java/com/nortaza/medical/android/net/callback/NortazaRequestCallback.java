/*
 * Base for requests that hand over their parameters as a pair list: the constructor fills the list
 * with five shared client values, and subclasses supply only the command tag.
 */
package com.nortaza.medical.android.net.callback;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.util.NortazaUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class NortazaRequestCallback {


	private static final String KEY_CLIENT_TYPE = "drvicetype";
	private static final String KEY_CLIENT_VERSION = "clientVersion";
	private static final String KEY_USER_TOKEN = "usertoken";
	private static final String KEY_CHILD_ID = "childrenId";
	private static final String KEY_CHILD_IDS = "childrenIds";

	/**
	 * The list is built once per object in the constructor. getInfo returns this same list, not a
	 * copy, so pairs added by a caller or subclass travel with it, and nothing here checks for
	 * duplicate names.
	 */
	protected List<NameValuePair>    mBasicParam;

	public NortazaRequestCallback() {
		mBasicParam = new ArrayList<NameValuePair>();
		mBasicParam.add(new BasicNameValuePair(KEY_CLIENT_TYPE, "1"));
		mBasicParam.add(new BasicNameValuePair(KEY_CLIENT_VERSION, NortazaUtility.getClientVersionName()));
		mBasicParam.add(new BasicNameValuePair(KEY_USER_TOKEN, NortazaUtility.getUserToken()));
		mBasicParam.add(new BasicNameValuePair(KEY_CHILD_ID, NortazaUtility.getChildId()));
		mBasicParam.add(new BasicNameValuePair(KEY_CHILD_IDS, NortazaUtility.getChildIds()));
		
	}


	public List<NameValuePair> getInfo() {

		return mBasicParam;
	}
	
	/**
	 * 必须实现为对应的命令字
	 * @return
	 */
	public abstract Constans.FunctionTagTable getNetTag();

}
