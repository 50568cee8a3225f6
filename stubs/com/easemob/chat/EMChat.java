// Stand-in for the EaseMob (Huanxin) chat SDK (not served): nothing to set up for the in-memory chat.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}
}
