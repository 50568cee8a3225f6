// Stand-in for the Baidu push service (not served, and no push server here): startWork registers
// this phone at once. The registration id is made once for this install and kept in the stand-in's
// own preferences; it reaches the app as the broadcast ACTION_BIND, with the id as EXTRA_CHANNEL_ID.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	public static final String EXTRA_CHANNEL_ID = "channel_id";

	public static void startWork(Context context, String apiKey) {
		SharedPreferences registration = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		String id = registration.getString(apiKey, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			registration.edit().putString(apiKey, id).commit();
		}
		context.sendBroadcast(new Intent(ACTION_BIND).setPackage(context.getPackageName())
				.putExtra(EXTRA_CHANNEL_ID, id));
	}
}
