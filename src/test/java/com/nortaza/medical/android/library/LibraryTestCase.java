package com.nortaza.medical.android.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.medical.android.AppTestCase;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the library's screens: the texts shown under a view, lists and their rows. */
abstract class LibraryTestCase extends AppTestCase {

	/** The texts of the shown text views under a view, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The texts of each row of a list, one string a row. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	/** A list once its rows have come in. */
	static ListView loaded(ListView list) throws InterruptedException {
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits for the answer to the last call that showed a progress dialog. */
	static void answered() throws InterruptedException {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
