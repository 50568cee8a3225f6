// Part of the server stand-in (see MedicalServer): vaccines and doses by province, clinics near a
// place, the splash image, the menu notices and the version check.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

class CoreRoutes {

	static void register(MedicalServer s) {
		s.route("getVaccines", c -> MedicalServer.ok(s.table("vaccines")));
		s.route("getVaccinesByIds", c -> {
			JSONArray out = new JSONArray();
			for (String id : String.valueOf(c.p("vaccine_ids")).split(",")) {
				JSONObject v = s.find("vaccines", "vaccineId", id.trim());
				if (v != null) {
					out.add(v);
				}
			}
			return MedicalServer.ok(out);
		});
		s.route("getPersentByVaccineId", c -> {
			String id = c.p("vaccine_id");
			JSONObject data = new JSONObject();
			JSONArray all = s.filter("vaccinations", "jcpvId", id);
			data.put("all_cnt", all.size());
			data.put("complete_cnt", all.stream().filter(v -> "1".equals(((JSONObject) v).getString("vaccinateStats"))).count());
			data.put("complete_persent", data.getIntValue("all_cnt") == 0 ? 0
					: data.getDoubleValue("complete_cnt") / data.getIntValue("all_cnt"));
			return MedicalServer.ok(data);
		});
		s.route("getDoseClientByProvinceId", c -> {
			JSONObject data = new JSONObject();
			data.put("uuid_client_id", UUID.randomUUID().toString());
			data.put("vaccineDoseList", doses(s, c.i("provinceid", 0)));
			return MedicalServer.ok(data);
		});
		s.route("getloadingimgforandroid", c -> {
			JSONObject l = s.table("loading").getJSONObject(0);
			String image = s.url() + l.getString("image");
			JSONObject data = new JSONObject();
			data.put("320*480", image);
			data.put("400*800", image);
			data.put("720*1280", image);
			for (String k : new String[] { "url", "title", "content", "custom_content" }) {
				data.put(k, l.getString(k));
			}
			return MedicalServer.ok(data);
		});
		s.route("splash.png", c -> {
			try (InputStream in = CoreRoutes.class.getResourceAsStream("splash.png")) {
				return in.readAllBytes();
			}
		});
		s.route("getRorgs", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("orgs")) {
				out.add(clinic(c, (JSONObject) o));
			}
			return MedicalServer.ok(out);
		});
		s.encode("getRorgs");
		s.route("getOrgInfos", c -> {
			double radius = Double.parseDouble(c.p("raidus"));
			JSONArray out = new JSONArray();
			for (Object o : s.table("orgs")) {
				JSONObject org = (JSONObject) o;
				if (distance(c, org) <= radius) {
					out.add(org);
				}
			}
			return MedicalServer.ok(out);
		});
		s.route("getmenunotice", c -> MedicalServer.ok(s.table("menus").getJSONObject(0)));
		s.route("checkVersion", c -> MedicalServer.ok(s.table("versions").getJSONObject(0)));
		// Favourites of the signed-in user: modelcode names the table of the model (0 product,
		// 1 article, 2 growing tip, 3 question), modelid its row.
		s.route("isfavourite", c -> {
			JSONObject f = favourite(s, c);
			return MedicalServer.ok(f == null ? 0 : f.getIntValue("id"));
		});
		s.route("addfavourite", c -> {
			if (c.user() == null) {
				return tokenInvalid();
			}
			if (favourite(s, c) == null) {
				JSONObject f = new JSONObject();
				f.put("id", s.nextId());
				f.put("user_id", c.user().get("user_id"));
				f.put("modelcode", c.p("modelcode"));
				f.put("modelid", c.p("modelid"));
				s.table("favourites").add(f);
			}
			return MedicalServer.ok("true");
		});
		s.route("deletefavourite", c -> {
			s.table("favourites").remove(s.find("favourites", "id", c.p("favouriteId")));
			return MedicalServer.ok("true");
		});
		s.route("favouritelist", c -> {
			JSONArray out = new JSONArray();
			if (c.user() != null) {
				for (Object o : s.filter("favourites", "user_id", c.user().get("user_id"))) {
					JSONObject f = (JSONObject) o;
					String[] model = MODELS.getOrDefault(f.getString("modelcode"), new String[] { "", "", "", "" });
					JSONObject row = model[0].isEmpty() ? null : s.find(model[0], model[1], f.get("modelid"));
					JSONObject r = new JSONObject();
					r.put("id", f.get("id"));
					r.put("title", row == null ? "" : row.getString(model[2]));
					r.put("url", row == null ? "" : address(s, row.getString(model[3])));
					out.add(r);
				}
			}
			return MedicalServer.ok(page(out, c));
		});
	}

	/** Table, id key, title key and address key of each favourite's model code. */
	static final Map<String, String[]> MODELS = Map.of(
			"0", new String[] { "products", "ymcpId", "tradeName", "url" },
			"1", new String[] { "articles", "id", "title", "url" },
			"2", new String[] { "tips", "id", "title", "url" },
			"3", new String[] { "questions", "question_id", "title", "url" });

	static JSONObject favourite(MedicalServer s, MedicalServer.Call c) {
		if (c.user() == null) {
			return null;
		}
		for (Object o : s.filter("favourites", "user_id", c.user().get("user_id"))) {
			JSONObject f = (JSONObject) o;
			if (f.getString("modelcode").equals(c.p("modelcode")) && f.getString("modelid").equals(c.p("modelid"))) {
				return f;
			}
		}
		return null;
	}

	/** The full address of a page kept relative to the server, as the app loads it; empty stays empty. */
	static String address(MedicalServer s, String url) {
		return url == null || url.isEmpty() ? "" : url.startsWith("http") ? url : s.url() + url;
	}

	/** The answer to a call that needs a signed-in user and has none. */
	static String tokenInvalid() {
		JSONObject o = new JSONObject();
		o.put("flag", 2);
		o.put("msg", "请先登录");
		return o.toJSONString();
	}

	/** One page of a list, by curPage (from 0, as the app counts) and pageSize; the whole list without them. */
	static JSONArray page(JSONArray all, MedicalServer.Call c) {
		int size = c.i("pageSize", 0);
		if (size <= 0) {
			return all;
		}
		int from = Math.max(0, c.i("curPage", 0) * size);
		JSONArray out = new JSONArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** The doses of a province, each with its vaccine's name, kind and recommendation. */
	static JSONArray doses(MedicalServer s, int provinceId) {
		JSONArray out = new JSONArray();
		for (Object o : s.table("doses")) {
			JSONObject d = (JSONObject) o;
			JSONArray provinces = d.getJSONArray("provinces");
			if (provinces != null && !provinces.contains(provinceId)) {
				continue;
			}
			JSONObject v = s.find("vaccines", "vaccineId", d.get("vaccineId"));
			out.add(MedicalServer.copy((JSONObject) d.clone(), v, "vaccineDesc", "tradeName", "prophylaxis", "kind",
					"isSpecial", "recommendIndex", "referencePrice", "sfshm"));
		}
		return out;
	}

	/** A clinic as the clinic lists read it, with its distance from the caller. */
	static JSONObject clinic(MedicalServer.Call c, JSONObject org) {
		JSONObject r = new JSONObject();
		r.put("org_id", org.get("id"));
		r.put("org_name", org.get("org_name"));
		r.put("org_notice", org.get("org_notice"));
		r.put("org_address", org.get("orgAddress"));
		r.put("stats", org.get("stats"));
		r.put("areaId", org.get("areaId"));
		r.put("cityId", org.get("cityId"));
		r.put("provinceId", org.get("provinceId"));
		r.put("distance", distance(c, org));
		return r;
	}

	/** Metres from the caller's latitude and longitude to a clinic; 0 when the caller sent none. */
	static double distance(MedicalServer.Call c, JSONObject org) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(c.p("latitude")));
			double lon1 = Math.toRadians(Double.parseDouble(c.p("longitude")));
			double lat2 = Math.toRadians(org.getDoubleValue("latitude"));
			double lon2 = Math.toRadians(org.getDoubleValue("longitude"));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
		} catch (Exception e) {
			return 0;
		}
	}
}
