// Stand-in for the Ping++ payment screen (not served) that ChongZhiActivity starts as
// <package>.wxapi.WXPayEntryActivity: a billing stand-in that takes no payment and answers every
// charge unpaid ("fail"). Only a test's own call to setPaid(true) makes it answer "success".
package com.nortaza.medical.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	private static boolean sPaid;

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", sPaid ? "success" : "fail");
		result.putExtra("error_msg", sPaid ? "" : "unpaid");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
