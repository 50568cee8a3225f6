/*
 * Checks the manufacturers list and a manufacturer's page: the list comes in by letter, a tap
 * starts the details screen, and that screen shows the name in its title and loads the
 * manufacturer's page from the server into its web view. The details screen is opened with the
 * very intent the tap started, so the hand-over between the two screens is checked too.
 */
package com.nortaza.medical.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.manufacturers.ManufacturersDetailsActivity;
import com.nortaza.medical.android.client.knowledgelibrary.manufacturers.VaccineManufacturers;

import org.junit.Test;

import java.util.Arrays;

public class ManufacturersTest extends LibraryTestCase {

	@Test
	public void manufacturersAreListedByLetterAndShowTheirPage() throws Exception {
		VaccineManufacturers screen = open(VaccineManufacturers.class, new Intent());
		ListView list = loaded((ListView) screen.findViewById(R.id.vaccine_library_list));
		assertEquals(Arrays.asList("B 北方生物制品有限公司", "H 华康疫苗股份公司", "O 欧瑞制药集团"), rows(list));
		// Row 2 is the third manufacturer, id 3, which the page address carries.
		tap(list, 2);
		Intent next = nextStarted();
		assertEquals(ManufacturersDetailsActivity.class.getName(), next.getComponent().getClassName());
		ManufacturersDetailsActivity details = open(ManufacturersDetailsActivity.class, next);
		assertTrue(texts(details.findViewById(R.id.title)).contains("欧瑞制药集团"));
		WebView page = (WebView) details.findViewById(R.id.manufacturers_webView);
		// The page address is the server's base url followed by the manufacturer id.
		assertEquals(server.url() + "manufacturer?id=3", shadowOf(page).getLastLoadedUrl());
	}
}
