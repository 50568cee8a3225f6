/*
 * Checks the favourites list screen, using rows put straight into the server's favourites table.
 * favourite() adds one row for the user, and favourites() waits for the list adapter to reach the
 * expected size. The tests then open an entry's page, delete an entry by long press, and show the
 * empty case.
 */
package com.nortaza.medical.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.more.CollectionActivity;
import com.nortaza.medical.android.client.more.CollectionDetailActivity;
import com.nortaza.medical.android.client.more.model.CollectionBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectionTest extends DiscoveryTestCase {

	/**
	 * The model code and id are stored as strings, the same form the detail screens' favourite
	 * requests leave, as ArticleTest reads them back with getString.
	 */
	private static void favourite(JSONObject user, int modelcode, int modelid) {
		JSONObject f = new JSONObject();
		f.put("id", server.nextId());
		f.put("user_id", user.get("user_id"));
		f.put("modelcode", String.valueOf(modelcode));
		f.put("modelid", String.valueOf(modelid));
		server.table("favourites").add(f);
	}

	private static ListView favourites(CollectionActivity screen, int rows) throws Exception {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The adapter always holds one item more than there are favourites: 2 favourites give 3
		// items, and with none the list still has 1.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
		return list;
	}

	@Test
	public void favouritesOpenTheirPageAndALongPressDeletesOne() throws Exception {
		JSONObject user = signIn();
		favourite(user, 1, 3);
		favourite(user, 2, 3);
		CollectionActivity screen = open(CollectionActivity.class, new Intent());
		ListView list = favourites(screen, 2);
		assertEquals("宝宝的抬头练习", ((CollectionBean) list.getItemAtPosition(2)).getTitle());

		// Position 1 is the favourite with model code 1; its detail intent carries the article's
		// title, and the page it loads is that article.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals("脊灰疫苗：糖丸与针剂", detail.getStringExtra("title"));
		CollectionDetailActivity page = open(CollectionDetailActivity.class, detail);
		String url = shadowOf((WebView) page.findViewById(R.id.collection_webView)).getLastLoadedUrl();
		assertTrue(page(url).contains("了解脊髓灰质炎疫苗的两种剂型"));

		// The long press opens a confirm dialog, and its positive button does the delete. The list
		// then falls to one row, and the remaining server row is the code 2 favourite.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		favourites(screen, 1);
		assertEquals("2", server.find("favourites", "user_id", user.get("user_id")).getString("modelcode"));
	}

	@Test
	public void withoutFavouritesTheListSaysSo() throws Exception {
		signIn();
		CollectionActivity screen = open(CollectionActivity.class, new Intent());
		// With no favourites the screen shows a toast, and the list keeps only its one extra item.
		waitUntil(() -> "未获取到数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
	}
}
