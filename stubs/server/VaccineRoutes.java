// Part of the server stand-in (see MedicalServer): the vaccine schedule's addresses, the home page
// ads, the diseases a vaccine prevents, its articles and related vaccines, the growing tips of a
// child's age, the pending bookings per child and the doses that children have had.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

class VaccineRoutes {

	static void register(MedicalServer s) {
		s.route("showadformain", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("ads")) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				String image = CoreRoutes.address(s, (String) r.remove("image"));
				r.put("url", CoreRoutes.address(s, r.getString("url")));
				for (String k : new String[] { "arn1Path", "arn2Path", "arn3Path" }) {
					r.put(k, image);
				}
				out.add(r);
			}
			return MedicalServer.ok(out);
		});
		s.route("getIcfByVaccineId", c -> MedicalServer.ok(byVaccine(s, "icf", c.p("vaccine_id"))));
		s.encode("getIcfByVaccineId");
		s.route("getArticleByVaccineId", c -> {
			JSONArray out = new JSONArray();
			for (Object o : byVaccine(s, "articles", c.p("vaccine_id"))) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				r.put("url", CoreRoutes.address(s, r.getString("url")));
				out.add(r);
			}
			return MedicalServer.ok(out);
		});
		// Vaccines that may take this one's place (relation type 1) or go with it (type 2), from
		// the relations of the doses.
		s.route("getrelationvaccinebyid", c -> {
			String id = c.p("vaccine_id");
			JSONObject v = s.find("vaccines", "vaccineId", id);
			if (v == null) {
				return MedicalServer.fail("没有该疫苗");
			}
			JSONArray instead = new JSONArray();
			JSONArray same = new JSONArray();
			for (Object o : s.table("doses")) {
				for (Object x : ((JSONObject) o).getJSONArray("VRelationList")) {
					JSONObject rel = (JSONObject) x;
					String src = rel.getString("source_vaccine_id");
					String obj = rel.getString("object_vaccine_id");
					String other = id.equals(src) ? obj : id.equals(obj) ? src : null;
					if (other != null) {
						JSONObject r = new JSONObject();
						r.put("id", other);
						r.put("tradename", s.find("vaccines", "vaccineId", other).getString("tradeName"));
						r.put("dose", s.filter("doses", "vaccineId", other).size());
						("1".equals(rel.getString("type")) ? instead : same).add(r);
					}
				}
			}
			JSONObject data = new JSONObject();
			data.put("tradename", v.getString("tradeName"));
			data.put("insteadlist", instead);
			data.put("sametimelist", same);
			return MedicalServer.ok(data);
		});
		s.encode("getrelationvaccinebyid");
		// The growing tips (table "tips") of the stage the child is in: the last one begun by its age
		// in months.
		s.route("getgrowthnotebybirthday", c -> {
			long months = ChronoUnit.MONTHS.between(LocalDate.parse(c.p("birthday")), LocalDate.now());
			int stage = -1;
			for (Object o : s.table("tips")) {
				int m = ((JSONObject) o).getIntValue("month");
				stage = m <= months && m > stage ? m : stage;
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("tips", "month", stage)) {
				JSONObject t = (JSONObject) o;
				JSONObject r = new JSONObject();
				r.put("id", t.get("id"));
				r.put("type_name", t.get("type"));
				r.put("title", t.get("title"));
				r.put("url", s.url() + t.getString("url"));
				out.add(r);
			}
			return MedicalServer.ok(out);
		});
		s.encode("getgrowthnotebybirthday");
		// A child's pending bookings (state 1) of vaccinations and health checks.
		s.route("getOrderCount", c -> {
			JSONArray out = new JSONArray();
			for (String id : String.valueOf(c.p("childrenId")).split(",")) {
				if (!id.isEmpty()) {
					JSONObject r = new JSONObject();
					r.put("childId", id);
					int n = 0;
					for (String t : new String[] { "orders", "peOrders" }) {
						for (Object o : s.filter(t, "child_id", id)) {
							n += "1".equals(((JSONObject) o).getString("state")) ? 1 : 0;
						}
					}
					r.put("count", n);
					out.add(r);
				}
			}
			return MedicalServer.ok(out);
		});
		// A dose that a child has had; jcpvId is the vaccine's id.
		s.route("createVaccinateTime", c -> {
			JSONObject r = new JSONObject();
			r.put("id", s.nextId());
			for (String k : new String[] { "childrenId", "jcpvId", "orgId", "provinceId", "nickname",
					"vaccinateStats", "client_id" }) {
				r.put(k, c.p(k));
			}
			r.put("date", LocalDate.now().toString());
			s.table("vaccinations").add(r);
			return MedicalServer.ok("true");
		});
	}

	/** The rows of a table whose "vaccineIds" list holds the vaccine. */
	static JSONArray byVaccine(MedicalServer s, String table, String vaccineId) {
		JSONArray out = new JSONArray();
		for (Object o : s.table(table)) {
			JSONObject row = (JSONObject) o;
			JSONArray ids = row.getJSONArray("vaccineIds");
			if (ids != null && ids.toJavaList(String.class).contains(vaccineId)) {
				out.add(row);
			}
		}
		return out;
	}
}
