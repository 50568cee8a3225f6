// Part of the server stand-in (see MedicalServer): the discovery channels and their pages, news
// columns, articles and their pages, article search, growing tips and their pages.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;

class DiscoveryRoutes {

	static void register(MedicalServer s) {
		s.route("getdiscoverychannel", c -> MedicalServer.ok(s.table("channels")));
		s.encode("getdiscoverychannel");
		// Channel pages: the channel's articles, or those matching search_word; a tap on one
		// calls the app's "discovery" script object.
		for (String page : new String[] { "discovernews", "medias", "mactivitys" }) {
			s.route(page, c -> {
				JSONObject channel = null;
				for (Object o : s.table("channels")) {
					if (((JSONObject) o).getString("url").split("\\?")[0].equals(page)) {
						channel = (JSONObject) o;
					}
				}
				StringBuilder list = new StringBuilder();
				for (Object o : search(articles(s, channel.get("id")), c.p("search_word"))) {
					JSONObject a = (JSONObject) o;
					list.append("<p><a href=\"javascript:discovery.clickOnAndroid('").append(a.getString("url"))
							.append("','1','").append(a.get("id")).append("','").append(a.getString("title"))
							.append("')\">").append(a.getString("title")).append("</a><br>")
							.append(a.getString("summary")).append("</p>");
				}
				return html(channel.getString("name"), list.toString());
			});
		}
		s.route("getColumn", c -> MedicalServer.ok(s.table("columns")));
		// curPage counts from 0; a negative one asks for the newest page.
		s.route("getArticleByChannelId", c -> {
			JSONArray all = articles(s, c.p("id"));
			int size = c.i("pageSize", 10);
			int from = Math.max(0, c.i("curPage", 0)) * size;
			return MedicalServer.ok(new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
		});
		s.route("getFocusArticle", c -> {
			JSONArray out = new JSONArray();
			for (Object o : articles(s, null)) {
				if (!((JSONObject) o).getString("focusImg").isEmpty()) {
					out.add(o);
				}
			}
			return MedicalServer.ok(out);
		});
		s.route("getArticleByContent", c -> MedicalServer.ok(search(articles(s, null), c.p("content"))));
		s.route("article", c -> {
			JSONObject a = s.find("articles", "id", c.p("id"));
			return html(a.getString("title"), "<p><small>" + a.getString("author") + " " + a.getString("releaseDate")
					+ "</small></p><p>" + a.getString("summary") + "</p>");
		});
		s.route("focus.png", c -> {
			try (InputStream in = DiscoveryRoutes.class.getResourceAsStream("focus.png")) {
				return in.readAllBytes();
			}
		});
		// Growing tips from the stage the child is in (the last one begun by its age in months)
		// onwards, grouped by stage.
		s.route("getgrowthnodeList", c -> {
			long months = ChronoUnit.MONTHS.between(LocalDate.parse(c.p("birthday").substring(0, 10)), LocalDate.now());
			int stage = 0;
			for (Object o : s.table("tips")) {
				int m = ((JSONObject) o).getIntValue("month");
				if (m <= months && m > stage) {
					stage = m;
				}
			}
			JSONArray groups = new JSONArray();
			JSONObject group = null;
			for (Object o : s.table("tips")) {
				JSONObject t = (JSONObject) o;
				if (t.getIntValue("month") < stage) {
					continue;
				}
				if (group == null || !group.getString("age").equals(t.getString("age"))) {
					group = new JSONObject();
					group.put("age", t.getString("age"));
					group.put("notelist", new JSONArray());
					groups.add(group);
				}
				JSONObject n = new JSONObject();
				n.put("id", t.get("id"));
				n.put("title", t.get("title"));
				n.put("type", t.get("type"));
				n.put("url", s.url() + t.getString("url"));
				group.getJSONArray("notelist").add(n);
			}
			return MedicalServer.ok(groups);
		});
		s.encode("getgrowthnodeList");
		s.route("tip", c -> {
			JSONObject t = s.find("tips", "id", c.p("id"));
			return html(t.getString("title"), "<p><small>" + t.getString("age") + " · " + t.getString("type")
					+ "</small></p><p>" + t.getString("content") + "</p>");
		});
	}

	/** The articles of a channel (all with null), newest first, with loadable addresses. */
	static JSONArray articles(MedicalServer s, Object channelId) {
		JSONArray out = new JSONArray();
		for (Object o : channelId == null ? s.table("articles") : s.filter("articles", "channelId", channelId)) {
			JSONObject a = (JSONObject) ((JSONObject) o).clone();
			a.put("url", CoreRoutes.address(s, a.getString("url")));
			a.put("focusImg", CoreRoutes.address(s, a.getString("focusImg")));
			out.add(a);
		}
		out.sort(Comparator.comparing(o -> ((JSONObject) o).getString("releaseDate")).reversed());
		return out;
	}

	/** The articles whose title or summary holds the words (all of them for none). */
	static JSONArray search(JSONArray articles, String words) {
		JSONArray out = new JSONArray();
		for (Object o : articles) {
			JSONObject a = (JSONObject) o;
			if (words == null || (a.getString("title") + a.getString("summary")).contains(words.trim())) {
				out.add(a);
			}
		}
		return out;
	}

	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}
}
