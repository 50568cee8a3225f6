/*
 * Sends plain text through the system share chooser; title serves both as the subject extra and as
 * the chooser's heading.
 */
package com.nortaza.medical.android.client.vaccine;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the system's share chooser.
 */
public class ShareUtil {

	public static void Share(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
