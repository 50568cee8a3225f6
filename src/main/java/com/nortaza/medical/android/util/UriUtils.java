package com.nortaza.medical.android.util;

import android.content.Intent;
import android.net.Uri;

public class UriUtils {
	public static final String DEFAULT_SCHEME = "ZMNVaccine";
	public static final String DEFAULT_HOST = "m.app.example";

	public static final String BACK_URI = "backUri";

	public static Intent getReservationIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("reservation/mine");
		intent.setData(data);
		return intent;
	}

	public static Intent getQaIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("qa/mine");
		intent.setData(data);
		return intent;
	}

	public static Intent getQaReplyIntent(String id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("qa/reply", "id", id);
		intent.setData(data);
		return intent;
	}

	public static Intent getMainIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("main");
		intent.setData(data);
		return intent;
	}

	public static Intent getLoginIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("login");
		intent.setData(data);
		return intent;
	}

	public static Intent getNoticeIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("more/notice");
		intent.setData(data);
		return intent;
	}

	/**
	 * Besides the link, the page data goes into extras, and push is always 1.
	 */
	public static Intent getWebIntent(String url, String modelcode,
			String modelid, String titlelink) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("web");
		intent.setData(data);
		intent.putExtra("url", url);
		intent.putExtra("modelcode", modelcode);
		intent.putExtra("modelid", modelid);
		intent.putExtra("title", titlelink);
		intent.putExtra("push", 1);
		return intent;
	}

	public static Intent getChatIntent(String consuldid) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = createUri("consulation/chat");
		intent.setData(data);
		intent.putExtra("consultId", consuldid);
		intent.putExtra("tag", "1");
		intent.putExtra("chatType", 1);
		return intent;
	}

	public static Uri createUri(String path, String... params) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(DEFAULT_SCHEME).authority(DEFAULT_HOST)
				.appendEncodedPath(path);
		if (params != null) {
			int length = params.length;
			// An odd count would leave a key without a value, so it throws before any pair is
			// added.
			if (length % 2 != 0) {
				throw new IllegalArgumentException(
						"params size must be even number");
			}
			for (int i = 0; i < length; i += 2) {
				builder.appendQueryParameter(params[i], params[i + 1]);
			}
		}
		return builder.build();
	}

	public static Intent appendBackUri(Intent intent, String uri) {
		intent.putExtra(BACK_URI, uri);
		return intent;
	}

	/**
	 * Returns null when no back link was stored, so callers must check before use.
	 */
	public static Uri getBackUri(Intent intent) {
		if (intent.hasExtra(BACK_URI)) {
			return Uri.parse(intent.getStringExtra(BACK_URI));
		} else {
			return null;
		}
	}
}
