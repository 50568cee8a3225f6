/*
 * Tests the wallet screens: the balance, the history of records, topping up through the payment
 * screen, and the amount field's input limits. record seeds rows in the server's "accountRecords"
 * table. wallet waits for the balance text to be formatted. payment waits for the top-up to start
 * the payment screen for result with request code 1. The top-up test then builds that payment
 * screen with Robolectric and feeds its result back to the top-up screen, which decides the toast
 * and whether the order counts as paid.
 */
package com.nortaza.medical.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.ChongZhiActivity;
import com.nortaza.medical.android.activity.MyMoneyDetailActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.fragments.MyMoneyActivity;
import com.nortaza.medical.android.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The wallet: balance, its history and a top-up through the payment screen. */
public class WalletTest extends MoreCase {

	/**
	 * Adds an account record for the user under a fresh id. reviewStatus is 1 only for type 3. The
	 * history test shows type 3 as a consultation fee with a minus sign and a certified icon, and
	 * type 1 as a top-up with a plus sign.
	 */
	static JSONObject record(JSONObject user, int type, double amount, boolean paid, String name, String date) {
		JSONObject r = new JSONObject();
		r.put("id", server.nextId());
		r.put("user_id", user.get("user_id"));
		r.put("processType", type);
		r.put("amount", amount);
		r.put("paid", paid);
		r.put("name", name);
		r.put("photo", "");
		r.put("reviewStatus", type == 3 ? 1 : 0);
		r.put("entryDateTime", date);
		server.table("accountRecords").add(r);
		return r;
	}

	static MyMoneyActivity wallet() throws InterruptedException {
		MyMoneyActivity screen = open(MyMoneyActivity.class, new Intent());
		// The balance is always shown with a decimal point, so a "." marks that it has loaded.
		waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_money).contains("."));
		return screen;
	}

	/** The payment screen that the top-up starts for its result. */
	static Intent payment(Activity screen) throws InterruptedException {
		IntentForResult[] pay = new IntentForResult[1];
		// Polls the shadow for an activity started for result. Only request code 1 counts as the
		// payment screen.
		waitUntil(() -> (pay[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && pay[0].requestCode == 1);
		return pay[0].intent;
	}

	@Test
	public void theWalletShowsTheBalanceAndItsHistory() throws Exception {
		JSONObject me = signIn();
		// The balance is set on the signed-in user's record, and 30.5 must be shown with two
		// decimals as "30.50".
		me.put("balance", 30.5);
		record(me, 1, 50, true, "支付宝充值", "2026-02-01 10:00:00");
		record(me, 3, 20, true, "王医生", "2026-02-02 10:00:00");
		// This top-up is unpaid, so the history shows only the other two records.
		record(me, 1, 100, false, "微信充值", "2026-02-03 10:00:00");
		MyMoneyActivity screen = wallet();
		assertEquals("30.50", text(screen.getWindow().getDecorView(), R.id.tv_money));
		screen.findViewById(R.id.toptitle_btn_right).performClick();
		Intent next = nextStarted();
		// The history screen receives the balance as the "money" extra.
		assertEquals("30.50", next.getStringExtra("money"));

		MyMoneyDetailActivity detail = open(MyMoneyDetailActivity.class, next);
		PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.lv_money_detail);
		waitUntil(() -> rows(list).getCount() == 2);
		// Row 0 is the fee because its date is newer, and it shows the amount 20 as "-20.00".
		View fee = row(list.getRefreshableView(), 0);
		assertEquals("王医生", text(fee, R.id.tv_name));
		assertEquals("咨询费", text(fee, R.id.tv_money_type));
		assertEquals("-20.00", text(fee, R.id.tv_money));
		assertEquals(View.VISIBLE, fee.findViewById(R.id.iv_iscertificated).getVisibility());
		View topUp = row(list.getRefreshableView(), 1);
		assertEquals("充值", text(topUp, R.id.tv_money_type));
		assertEquals("+50.00", text(topUp, R.id.tv_money));
		assertEquals("30.50", text(detail.getWindow().getDecorView(), R.id.tv_money));
	}

	@Test
	public void anUnpaidTopUpIsShownAsNotGoneThrough() throws Exception {
		JSONObject me = signIn();
		wallet().findViewById(R.id.chongzhi).performClick();
		assertEquals(ChongZhiActivity.class.getName(), nextStarted().getComponent().getClassName());
		ChongZhiActivity screen = open(ChongZhiActivity.class, new Intent());
		// Choosing this option makes the charge use the "wx" channel.
		screen.findViewById(R.id.rl_vx).performClick();
		((EditText) screen.findViewById(R.id.et_price)).setText("4.35");
		screen.findViewById(R.id.btn_confirm).performClick();
		Intent pay = payment(screen);
		assertEquals(app().getPackageName() + ".wxapi.WXPayEntryActivity", pay.getComponent().getClassName());
		JSONObject charge = JSON.parseObject(pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		// The amount is sent in the smallest unit: 4.35 becomes 435.
		assertEquals(435, charge.getIntValue("amount"));
		assertEquals("wx", charge.getString("channel"));
		JSONObject order = server.find("accountRecords", "user_id", me.get("user_id"));
		// The order number in the charge is the id of the account record the top-up created.
		assertEquals(charge.getString("order_no"), order.getString("id"));

		Activity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
		// Passes the payment screen's result back to the top-up screen, which reports "fail" and
		// leaves the order unpaid.
		shadowOf(screen).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		assertEquals("fail", ShadowToast.getTextOfLatestToast());
		assertFalse(order.getBooleanValue("paid"));
		// The unpaid top-up leaves the balance at 0.00.
		assertEquals("0.00", text(wallet().getWindow().getDecorView(), R.id.tv_money));
	}

	@Test
	public void anEmptyOrZeroAmountIsRefused() throws Exception {
		signIn();
		ChongZhiActivity screen = open(ChongZhiActivity.class, new Intent());
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_price)).setText("0.00");
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
		// Gives any request time to arrive, so the count shows that neither refused amount added a
		// record.
		idleFor(100);
		assertEquals(1, server.table("accountRecords").size());
	}

	@Test
	public void theAmountKeepsTwoDecimalsAndStaysWithin1000() throws Exception {
		EditText amount = (EditText) open(ChongZhiActivity.class, new Intent()).findViewById(R.id.et_price);
		// Each pair is typed text and kept text. A third decimal is dropped (12.345 → 12.34), a
		// digit pushing past 1000 is dropped (1001 → 100), a leading zero stays alone (05 → 0), a
		// bare point becomes "0.", and 1000 itself is kept.
		String[][] typed = { { "12.345", "12.34" }, { "1001", "100" }, { "05", "0" }, { ".", "0." }, { "1000", "1000" } };
		for (String[] t : typed) {
			amount.setText(t[0]);
			// The typed text is the failure message, naming which input broke.
			assertEquals(t[0], t[1], amount.getText().toString());
		}
	}

	@Test
	public void signedOutTheWalletAsksForSignIn() throws Exception {
		open(MyMoneyActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), started());
	}
}
