// Part of the server stand-in (see MedicalServer): the knowledge library's diseases, vaccine
// products, manufacturers and vaccination sites (provinces, cities and districts as in area.db).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Arrays;

class LibraryRoutes {

	static void register(MedicalServer s) {
		s.route("getDiseases", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("diseases")) {
				out.add(MedicalServer.copy(new JSONObject(), (JSONObject) o, "id", "name"));
			}
			return MedicalServer.ok(out);
		});
		s.route("getDiseasesByIds", c -> {
			JSONArray out = new JSONArray();
			for (String id : String.valueOf(c.p("diseases_ids")).split(",")) {
				JSONObject d = s.find("diseases", "id", id.trim());
				if (d != null) {
					out.add(d);
				}
			}
			return MedicalServer.ok(out);
		});
		// The vaccines that name the disease among the diseases they prevent.
		s.route("getVaccinesByDiseasedId", c -> {
			JSONObject d = s.find("diseases", "id", c.p("diseases_id"));
			JSONArray out = new JSONArray();
			for (Object o : s.table("vaccines")) {
				JSONObject v = (JSONObject) o;
				if (d != null && Arrays.asList(v.getString("prophylaxis").split("、")).contains(d.getString("name"))) {
					out.add(v);
				}
			}
			return MedicalServer.ok(out);
		});
		s.route("getArticleByDiseasedId", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("articles")) {
				JSONObject a = (JSONObject) o;
				if (a.getJSONArray("diseaseIds").contains(c.i("diseases_id", 0))) {
					JSONObject r = (JSONObject) a.clone();
					for (String k : new String[] { "url", "title_img", "content_img" }) {
						r.put(k, CoreRoutes.address(s, a.getString(k)));
					}
					out.add(r);
				}
			}
			return MedicalServer.ok(out);
		});
		s.route("queryProducByVaccine", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.filter("products", "vaccineId", c.p("vaccine_id"))) {
				out.add(product(s, (JSONObject) o));
			}
			return MedicalServer.ok(out);
		});
		s.route("queryProducByPid", c -> {
			JSONObject p = s.find("products", "ymcpId", c.p("product_id"));
			return p == null ? MedicalServer.fail("没有该疫苗商品") : MedicalServer.ok(product(s, p));
		});
		s.route("product", c -> {
			JSONObject p = product(s, s.find("products", "ymcpId", c.p("id")));
			return DiscoveryRoutes.html(p.getString("tradeName"), "<p>" + p.getString("manufacturers") + "<br>" + p.getString("description") + "</p>");
		});
		s.route("logo.png", c -> {
			try (InputStream in = LibraryRoutes.class.getResourceAsStream("logo.png")) {
				return in.readAllBytes();
			}
		});
		s.route("getManufactury", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("manufacturers")) {
				JSONObject m = (JSONObject) o;
				JSONObject r = new JSONObject();
				r.put("facturerName", m.get("name"));
				r.put("facturerUrl", s.url() + "manufacturer?id=" + m.get("id"));
				out.add(r);
			}
			return MedicalServer.ok(out);
		});
		s.route("manufacturer", c -> {
			JSONObject m = s.find("manufacturers", "id", c.p("id"));
			return DiscoveryRoutes.html(m.getString("name"), "<p>" + m.getString("intro") + "<br>" + m.getString("phone") + "</p>");
		});
		// Provinces, each with its cities that have vaccination sites.
		s.route("getProvience", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("provinces")) {
				JSONObject p = (JSONObject) o;
				JSONArray cities = new JSONArray();
				for (Object oc : s.filter("cities", "provinceId", p.get("id"))) {
					JSONObject city = (JSONObject) oc;
					if (!s.filter("orgs", "cityId", city.get("id")).isEmpty()) {
						JSONObject r = new JSONObject();
						r.put("city_id", city.get("id"));
						r.put("cityName", city.get("name"));
						cities.add(r);
					}
				}
				if (!cities.isEmpty()) {
					JSONObject r = new JSONObject();
					r.put("provinceName", p.get("name"));
					r.put("city", cities);
					out.add(r);
				}
			}
			return MedicalServer.ok(out);
		});
		// A city's districts, each with its vaccination sites.
		s.route("getAreaOrgByCityId", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.filter("districts", "cityId", c.p("cityId"))) {
				JSONObject d = (JSONObject) o;
				JSONArray orgs = new JSONArray();
				for (Object oo : s.filter("orgs", "areaId", d.get("id"))) {
					JSONObject org = (JSONObject) oo;
					JSONObject r = new JSONObject();
					r.put("org_id", org.get("id"));
					r.put("org_name", org.get("org_name"));
					orgs.add(r);
				}
				if (!orgs.isEmpty()) {
					JSONObject r = new JSONObject();
					r.put("areaName", d.get("name"));
					r.put("orglist", orgs);
					out.add(r);
				}
			}
			return MedicalServer.ok(out);
		});
		s.route("getOrgById", c -> {
			JSONObject org = s.find("orgs", "id", c.p("orgId"));
			if (org == null) {
				return MedicalServer.fail("没有该接种点");
			}
			JSONObject r = new JSONObject();
			r.put("logo", CoreRoutes.address(s, org.getString("orgLogo")));
			r.put("org_name", org.get("org_name"));
			r.put("org_address", org.get("orgAddress"));
			r.put("phonenumber", org.get("orgPhonenumber"));
			r.put("introduction", org.get("orgIntroduction"));
			return MedicalServer.ok(MedicalServer.copy(r, org, "serviceArea", "workTime", "busLines", "email", "latitude",
					"longitude"));
		});
		s.encode("getDiseases", "getDiseasesByIds", "getVaccinesByDiseasedId", "getArticleByDiseasedId",
				"getManufactury", "getProvience", "getAreaOrgByCityId", "getOrgById");
	}

	/** A product with its vaccine's object and cautions and its manufacturer's name and kind. */
	static JSONObject product(MedicalServer s, JSONObject p) {
		JSONObject v = s.find("vaccines", "vaccineId", p.get("vaccineId"));
		JSONObject r = MedicalServer.copy((JSONObject) p.clone(), v, "object", "contraindications", "adverseReactions",
				"precautions");
		JSONObject m = s.find("manufacturers", "id", p.get("manufacturerId"));
		r.put("manufacturers", m.get("name"));
		r.put("manufacturersType", m.get("type"));
		r.put("logo", CoreRoutes.address(s, p.getString("logo")));
		r.put("url", CoreRoutes.address(s, p.getString("url")));
		return r;
	}
}
