package com.nortaza.medical.android.more;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortaza.medical.android.AppTestCase;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the "more" tests: texts, list rows, started screens. */
abstract class MoreCase extends AppTestCase {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The app's own adapter of a pull-to-refresh list (without its header), or null. */
	static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(position, null, list);
	}

	/** The page at an address, as a web view of the app loads it. */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits for the app to start its next screen and names it. */
	static String started() throws InterruptedException {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted()) != null);
		return next[0].getComponent() == null ? next[0].getDataString() : next[0].getComponent().getClassName();
	}
}
