/*
 * Covers doctor detail pages: the header fields, the newest-first review list, the reviews and
 * certificate screens, and following a doctor with its sign-in guard. `page` opens the detail
 * screen for a doctor id and returns once it has either reviews or its empty view. Other test
 * classes reuse `page` as their starting point. Tests compare displayed text with the seed rows
 * and check the fake server's tables for side effects.
 */
package com.nortaza.medical.android.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.askdoctor.activity.DocPingjiaActivity;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorAuthenticationActivity;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A doctor's page, reviews and certificate; signing with the doctor. */
public class DoctorPageTest extends DoctorTestCase {

	/**
	 * The wait ends on either a set adapter or the visible empty view, so it also returns for a
	 * doctor the server does not know.
	 */
	static DoctorDetailActivity page(String doctor) throws InterruptedException {
		DoctorDetailActivity screen = open(DoctorDetailActivity.class,
				new Intent().putExtra(DoctorDetailActivity.EXTRA_USER_ID, doctor));
		ListView reviews = (ListView) screen.findViewById(R.id.mlv_user_assessment);
		waitUntil(() -> reviews.getAdapter() != null || screen.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void thePageShowsTheDoctorWithReviewsNewestFirst() throws Exception {
		DoctorDetailActivity screen = page("501");
		View v = screen.getWindow().getDecorView();
		assertEquals("李静", text(v, R.id.tv_doctor_name));
		assertEquals("儿科", text(v, R.id.tv_doctor_department));
		assertEquals("东城区社区卫生服务中心", text(v, R.id.tv_hospital));
		// The seed has two consultations for 501, two reviews averaging 4.5, and one follower.
		assertEquals("已咨询次数:2", text(v, R.id.tv_consult_time));
		assertEquals("关注1", text(v, R.id.btn_focus));
		assertEquals("综合4.5分", text(v, R.id.tv_points));
		assertEquals("￥30次", text(v, R.id.tv_price));
		assertEquals("向李静医生咨询", text(v, R.id.tv_to_consult));
		ListView reviews = (ListView) screen.findViewById(R.id.mlv_user_assessment);
		assertEquals(2, reviews.getCount());
		// Index 0 builds the first row directly from the adapter; it holds the newest seed review.
		View first = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("医术高明", text(first, R.id.tv_content));
		assertEquals("4.0分", text(first, R.id.tv_score));
		assertEquals("小明妈妈", text(first, R.id.tv_name));
	}

	@Test
	public void reviewsAndCertificateOpenOnTheirOwnScreens() throws Exception {
		DoctorDetailActivity screen = page("501");
		// Tapping the reviews row starts `DocPingjiaActivity`; its list loads asynchronously, so
		// the count is polled.
		screen.findViewById(R.id.rl_user_assessment).performClick();
		DocPingjiaActivity reviews = open(DocPingjiaActivity.class, nextStarted());
		ListView list = list(reviews.getWindow().getDecorView(), R.id.lv_pingjia);
		waitUntil(() -> rows(list) == 2);
		assertEquals("李静", text(reviews.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("主任医师", text(reviews.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("4.5分", text(reviews.getWindow().getDecorView(), R.id.tv_score));
		// Row 1, past any header, is the second, older review.
		assertEquals("耐心细致", text(row(list, 1), R.id.tv_content));
		screen.findViewById(R.id.rl_specialty).performClick();
		DoctorAuthenticationActivity card = open(DoctorAuthenticationActivity.class, nextStarted());
		assertEquals("从事儿科临床工作二十年。", text(card.getWindow().getDecorView(), R.id.tv_jianjie));
		assertEquals("儿童预防接种、发热咳嗽", text(card.getWindow().getDecorView(), R.id.tv_special));
	}

	@Test
	public void anUnknownDoctorShowsNoData() throws Exception {
		// Doctor 999 is not in the seed, so the page shows its empty view and hides the consult
		// bar.
		DoctorDetailActivity screen = page("999");
		assertEquals("暂无数据", text(screen.findViewById(R.id.view_empty), R.id.tv_content));
		assertEquals(View.GONE, screen.findViewById(R.id.rl_consult).getVisibility());
	}

	@Test
	public void signingWithADoctorCountsAFanOnce() throws Exception {
		signIn();
		DoctorDetailActivity screen = page("502");
		assertEquals("关注0", text(screen.getWindow().getDecorView(), R.id.btn_focus));
		// The first tap follows and updates the button. The second is refused with a toast and
		// adds no row, so doctor 502 ends with exactly one connection.
		screen.findViewById(R.id.btn_focus).performClick();
		waitUntil(() -> "关注 1".equals(text(screen.getWindow().getDecorView(), R.id.btn_focus)));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btn_focus).performClick();
		assertEquals("你已关注", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.filter("connections", "doctorId", 502).size());
		// A freshly loaded page reads the count back from the server rather than from the tapped
		// button's text.
		assertEquals("关注1", text(page("502").getWindow().getDecorView(), R.id.btn_focus));
	}

	@Test
	public void signingWithADoctorNeedsASignedInUser() throws Exception {
		DoctorDetailActivity screen = page("502");
		screen.findViewById(R.id.btn_focus).performClick();
		// Other starts may be queued first, so each poll takes one and stops only at the login
		// screen.
		waitUntil(() -> {
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
		// Being sent to login leaves the server's connections for 502 untouched.
		assertTrue(server.filter("connections", "doctorId", 502).isEmpty());
	}

	@Test
	public void overTenThousandConsultationsAreCountedInWan() throws Exception {
		// with its 2 consultations in the seed, 10001 in all
		for (int i = 0; i < 9999; i++) {
			// Each added row carries only `doctorId`, which is all the count needs: 2 + 9999 =
			// 10001, which crosses into the wan display.
			server.table("consults").add(new JSONObject().fluentPut("doctorId", 501));
		}
		DoctorDetailActivity screen = page("501");
		assertEquals("已咨询次数:1万+", text(screen.getWindow().getDecorView(), R.id.tv_consult_time));
	}
}
