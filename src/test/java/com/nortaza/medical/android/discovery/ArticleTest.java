/*
 * Drives the article detail screens against the test server. Each test opens a screen with an
 * intent from article() and clicks the favourite icon in the title bar. It then checks the icon's
 * tag and the server's favourites table. The tag holds a drawable resource id, and favouriteIcon
 * reads it as the favourite state the screen shows. The tests cover a signed-in user, a signed-out
 * user and the news detail screen.
 */
package com.nortaza.medical.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.DiscoverDetailActivity;
import com.nortaza.medical.android.activity.MessageDetailsActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.RequestUtil;
import com.nortaza.medical.android.util.ButtonUtils;

import org.junit.Test;

public class ArticleTest extends DiscoveryTestCase {

	/**
	 * The screen reads these extras: the article URL under Constans.path, model code "1", the id
	 * again as the model id, and a fixed title.
	 */
	private static Intent article(Class<?> screen, String id) {
		return new Intent(app(), screen).putExtra("url", Constans.path + "article?id=" + id)
				.putExtra("modelcode", "1").putExtra("modelid", id).putExtra("title", "脊灰疫苗：糖丸与针剂");
	}

	private static Object favouriteIcon(DiscoverDetailActivity screen) {
		return screen.findViewById(R.id.toptitle_img_right1).getTag();
	}

	@Test
	public void readAnArticleFavouriteItShareItAndTakeTheFavouriteBack() throws Exception {
		// Signing in first means the stored favourite carries this user's user_id, which is how
		// the row is found below.
		JSONObject user = signIn();
		DiscoverDetailActivity screen = open(DiscoverDetailActivity.class, article(DiscoverDetailActivity.class, "3"));
		String url = shadowOf((WebView) screen.findViewById(R.id.discover_webView)).getLastLoadedUrl();
		assertTrue(page(url).contains("了解脊髓灰质炎疫苗的两种剂型"));
		View favourite = screen.findViewById(R.id.toptitle_img_right1);
		favourite.performClick();
		// The request completes asynchronously, so the tag turning to the selected drawable marks
		// the server's reply.
		waitUntil(() -> favouriteIcon(screen).equals(R.drawable.collect_selected));
		JSONObject stored = server.find("favourites", "user_id", user.get("user_id"));
		assertEquals("1", stored.getString("modelcode"));
		assertEquals("3", stored.getString("modelid"));

		// After the other title-bar button is pressed, a fresh screen for the same article must
		// show the favourite state fetched from the server and not take it from the first screen.
		screen.findViewById(R.id.toptitle_img_right).performClick();

		DiscoverDetailActivity again = open(DiscoverDetailActivity.class, article(DiscoverDetailActivity.class, "3"));
		waitUntil(() -> favouriteIcon(again).equals(R.drawable.collect_selected));
		again.findViewById(R.id.toptitle_img_right1).performClick();
		waitUntil(() -> favouriteIcon(again).equals(R.drawable.collection));
		// Taking the favourite back deletes the stored row instead of flagging it.
		assertTrue(server.table("favourites").isEmpty());
	}

	@Test
	public void favouriteWithoutSigningInOpensSignIn() throws Exception {
		DiscoverDetailActivity screen = open(DiscoverDetailActivity.class, article(DiscoverDetailActivity.class, "3"));
		screen.findViewById(R.id.toptitle_img_right1).performClick();
		// Without a session the favourite request goes through the token-invalid handling, which
		// sets this flag and then starts the sign-in screen.
		waitUntil(() -> RequestUtil.mHandledTokenInvalid);
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The icon stays on the unselected drawable and nothing is stored.
		assertEquals(R.drawable.collection, favouriteIcon(screen));
		assertTrue(server.table("favourites").isEmpty());
	}

	@Test
	public void newsDetailsFavouriteTheArticle() throws Exception {
		JSONObject user = signIn();
		MessageDetailsActivity screen = open(MessageDetailsActivity.class,
				article(MessageDetailsActivity.class, "5").putExtra("id", 5));
		// lastClickTime is cleared so a time left over from earlier clicks has no effect on this
		// one.
		ButtonUtils.lastClickTime = 0;
		screen.findViewById(R.id.toptitle_img_right1).performClick();
		// Here the wait is on the server table rather than on the icon's tag.
		waitUntil(() -> !server.table("favourites").isEmpty());
		JSONObject stored = server.find("favourites", "user_id", user.get("user_id"));
		assertEquals("5", stored.getString("modelid"));
		assertTrue(page(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl()).contains("麻疹"));
	}
}
