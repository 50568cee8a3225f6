/*
 * Receives push broadcasts. A bind action only stores the channel id under "tag_push" in the
 * "Data" preferences; any other broadcast becomes a notification. handleNoticeType maps main_type
 * and sub_type to the intent the notification opens, and both push-count subjects are incremented.
 * createBabyChangeNotice reads the stored id back and sends it with the user id and the selected
 * child's id.
 */
package com.nortaza.medical.android.bpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.client.more.NewGiftActivity;
import com.nortaza.medical.android.client.more.NoticeMessageActivity;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.NoticeRequest;
import com.nortaza.medical.android.qa.QAReplayActivity;
import com.nortaza.medical.android.reservation.BabyReservationListActivity;

/**
 * 推送消息：extra "title"、"description" 为通知内容，"custom_content" 为
 * {"main_type":..,"sub_type":..,"data":{"qid":..}}，点击通知打开对应页面，并累计推送消息数；
 * 推送服务登记本机后保存推送id("tag_push")
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_BIND.equals(intent.getAction())) {
			context.getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
					.putString("tag_push", intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID)).commit();
			return;
		}
		// A missing extra parses to null and becomes an empty object, so the types and qid all
		// read 0, and the notice opens MainActivity on its first tab.
		JSONObject custom = JSON.parseObject(intent.getStringExtra("custom_content"));
		if (custom == null) {
			custom = new JSONObject();
		}
		JSONObject data = custom.getJSONObject("data");
		// isForeground is false here, so a notice from a push counts as opened from outside the
		// app.
		Intent target = handleNoticeType(custom.getIntValue("main_type"), custom.getIntValue("sub_type"),
				data == null ? 0 : data.getIntValue("qid"), false, context);
		Utils.notify(context, intent.getStringExtra("title"), intent.getStringExtra("description"), target);
		// Both counters are raised for every broadcast that is not a bind.
		PushMessageTabHostSubject.getInstance(context.getApplicationContext()).addPushMessageCount();
		PushMessageListItemSubject.getInstance(context.getApplicationContext()).addPushMessageCount();
	}

	/**
	 * 宝宝信息变更后，向服务端登记当前宝宝（推送id、用户id、宝宝id），服务端据此更新提醒推送
	 */
	public static void createBabyChangeNotice(Context context) {
		UserInfo userInfo = new DBUserOperator(context).findSelector();
		// Without a selected baby, nothing is sent.
		if (userInfo == null) {
			return;
		}
		// This is empty if no bind broadcast has been stored yet; the request is still sent with
		// it.
		String baiduId = context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("tag_push", "");
		// The callback is null, so the reply is not handled here.
		new HttpHomeLoadDataTask(context, null, "", false, false, "").execute(
				new NoticeRequest(baiduId, new UserSharePrefence(context).getUser_id(), userInfo.child_id));
	}

	/**
	 * 推送类型对应的页面：main_type 2 问答详情(qid)，3 推送信息(sub_type 0 系统信息、1 医院通知)，
	 * 4 我的预约(sub_type 为页签，应用不在前台时返回回到首页)，5 我的奖品，其余为首页(sub_type 为菜单序号)
	 */
	public static Intent handleNoticeType(int main_type, int sub_type, int qid, boolean isForeground, Context context) {
		Intent intent;
		switch (main_type) {
		case 2:
			intent = new Intent(context, QAReplayActivity.class).putExtra("tag_id", (long) qid);
			break;
		case 3:
			intent = new Intent(context, NoticeMessageActivity.class).putExtra("type", sub_type);
			break;
		case 4:
			// isReEndPage is the inverse of isForeground; it is true when this method is called
			// from onReceive.
			intent = new Intent(context, BabyReservationListActivity.class).putExtra("type", sub_type)
					.putExtra("isReEndPage", !isForeground);
			break;
		case 5:
			intent = new Intent(context, NewGiftActivity.class);
			break;
		default:
			intent = new Intent(context, MainActivity.class);
			// sub_type picks the tab by index. A value of 0 or one out of range adds no extra, so
			// MainActivity opens its first tab when starting, or stays where it is. Example:
			// sub_type 2 gives "qa".
			if (sub_type > 0 && sub_type < MainActivity.TAB_TAG.length) {
				intent.putExtra("changeTab", MainActivity.TAB_TAG[sub_type]);
			}
			break;
		}
		return intent;
	}
}
