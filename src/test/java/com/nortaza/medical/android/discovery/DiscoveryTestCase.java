package com.nortaza.medical.android.discovery;

import com.nortaza.medical.android.AppTestCase;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the web pages the app's WebViews load from the server stand-in. */
abstract class DiscoveryTestCase extends AppTestCase {

	static String page(String url) throws Exception {
		try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The arguments of each article link on a channel page, as a tap would pass them. */
	static List<String[]> links(String html) {
		List<String[]> out = new ArrayList<>();
		Matcher m = Pattern.compile("clickOnAndroid\\('([^']*)','([^']*)','([^']*)','([^']*)'\\)").matcher(html);
		while (m.find()) {
			out.add(new String[] { m.group(1), m.group(2), m.group(3), m.group(4) });
		}
		return out;
	}
}
