// Part of the server stand-in (see MedicalServer): doctors, their reviews ("evaluations"), the
// doctors a user signed with ("connections") and consultations ("consults"). A doctor's score,
// consultation count and fans are counted from those tables; a consultation costs the doctor's
// servicePrice, paid from the "balance" of the user's row.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Locale;

class DoctorRoutes {

	static void register(MedicalServer s) {
		// keyword in the doctor's name, title, department, skills or clinic; areaId 0 is any area;
		// the nearest first, "999999" km where the caller's place is not known
		s.route("querydoctorlist", c -> {
			String word = c.p("keyword") == null ? "" : c.p("keyword");
			boolean here = c.p("latitude") != null && Double.parseDouble(c.p("latitude")) != 0;
			JSONArray out = new JSONArray();
			for (Object o : s.table("doctors")) {
				JSONObject d = (JSONObject) o;
				JSONObject org = s.find("orgs", "id", d.get("orgId"));
				String text = d.getString("name") + d.getString("titleName") + d.getString("serviceZlks")
						+ d.getString("knowledge") + org.getString("org_name");
				if (text.contains(word) && (c.i("areaId", 0) == 0 || c.i("areaId", 0) == org.getIntValue("areaId"))) {
					JSONObject r = card(s, d);
					r.put("title", d.get("title"));
					r.put("knowledge", d.get("knowledge"));
					r.put("hospital", org.get("org_name"));
					r.put("score", score(s, d));
					r.put("isConnected", connection(s, c, d) == null ? 0 : 1);
					r.put("distance", here ? String.format(Locale.ROOT, "%.1f", CoreRoutes.distance(c, org) / 1000) : "999999");
					out.add(r);
				}
			}
			out.sort(Comparator.comparingDouble(r -> Double.parseDouble(((JSONObject) r).getString("distance"))));
			return MedicalServer.ok(CoreRoutes.page(out, c));
		});
		s.encode("querydoctorlist");
		// the most consulted doctors first
		s.route("recomanddoctor", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("doctors")) {
				out.add(card(s, (JSONObject) o));
			}
			out.sort(Comparator.comparingInt(r -> -((JSONObject) r).getIntValue("consultcount")));
			return MedicalServer.ok(CoreRoutes.page(out, c));
		});
		s.route("getdoctorinfo4user", c -> {
			JSONObject d = s.find("doctors", "user_id", c.p("user_id"));
			if (d == null) {
				return MedicalServer.fail("医生不存在");
			}
			JSONObject r = (JSONObject) d.clone();
			r.putAll(card(s, d));
			r.put("score", score(s, d));
			r.put("fansNum", String.valueOf(s.filter("connections", "doctorId", d.get("user_id")).size()));
			r.put("isconnected", connection(s, c, d) == null ? "0" : "1");
			return MedicalServer.ok(r);
		});
		s.route("envluationlistbydoctorid", c -> {
			JSONArray out = s.filter("evaluations", "doctorId", c.p("user_id"));
			out.sort(Comparator.comparing(e -> ((JSONObject) e).getString("entryDateTime")).reversed());
			return MedicalServer.ok(CoreRoutes.page(out, c));
		});
		s.route("connectdoctor", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject d = s.find("doctors", "user_id", c.p("user_id"));
			if (d == null) {
				return MedicalServer.fail("医生不存在");
			}
			if (connection(s, c, d) == null) {
				JSONObject r = new JSONObject();
				r.put("user_id", c.user().get("user_id"));
				r.put("doctorId", d.get("user_id"));
				s.table("connections").add(r);
			}
			return MedicalServer.ok(true);
		});
		s.route("unconnectdoctor", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject d = s.find("doctors", "user_id", c.p("user_id"));
			return MedicalServer.ok(d != null && s.table("connections").remove(connection(s, c, d)));
		});
		s.route("connecteddoctorlist", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("connections", "user_id", c.user().get("user_id"))) {
				JSONObject d = s.find("doctors", "user_id", ((JSONObject) o).get("doctorId"));
				JSONObject r = card(s, d);
				r.put("userId", r.remove("user_id"));
				r.put("title", d.get("title"));
				r.put("isconnected", 1);
				out.add(r);
			}
			return MedicalServer.ok(CoreRoutes.page(out, c));
		});
		s.encode("connecteddoctorlist");
		// flag 3 with the open consultation's id while one with this doctor is not over
		s.route("createconsult", c -> {
			JSONObject user = c.user();
			if (user == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject d = s.find("doctors", "user_id", c.p("user_id"));
			if (d == null) {
				return MedicalServer.fail("医生不存在");
			}
			for (Object o : s.filter("consults", "doctorId", d.get("user_id"))) {
				JSONObject open = (JSONObject) o;
				if (open.get("user_id").equals(user.get("user_id")) && open.getIntValue("orderStatus") == 0) {
					JSONObject r = new JSONObject();
					r.put("flag", 3);
					r.put("data", open.getString("consultId"));
					return r.toJSONString();
				}
			}
			double price = d.getDoubleValue("servicePrice");
			if (user.getDoubleValue("balance") < price) {
				return MedicalServer.fail("账户余额不足");
			}
			user.put("balance", user.getDoubleValue("balance") - price);
			if (price > 0) {
				// the fee is listed in the wallet's records (MoreRoutes), as processType 3
				JSONObject fee = new JSONObject();
				fee.put("id", s.nextId());
				fee.put("user_id", user.get("user_id"));
				fee.put("processType", 3);
				fee.put("amount", price);
				fee.put("name", d.get("name"));
				fee.put("photo", CoreRoutes.address(s, d.getString("photo")));
				fee.put("reviewStatus", d.get("isCertified"));
				fee.put("entryDateTime", MoreRoutes.now());
				s.table("accountRecords").add(fee);
			}
			JSONObject r = new JSONObject();
			r.put("consultId", s.nextId());
			r.put("user_id", user.get("user_id"));
			r.put("doctorId", d.get("user_id"));
			r.put("startime", now());
			r.put("orderStatus", 0);
			r.put("isEvaluate", 0);
			r.put("score", "");
			r.put("orderAmount", d.getString("servicePrice"));
			s.table("consults").add(r);
			return MedicalServer.ok(r.getString("consultId"));
		});
		s.route("queryconsultlist4user", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("consults", "user_id", c.user().get("user_id"))) {
				out.add(0, consult(s, (JSONObject) o));
			}
			return MedicalServer.ok(CoreRoutes.page(out, c));
		});
		s.route("queryconsultdetail", c -> {
			JSONObject q = mine(s, c);
			if (q == null) {
				return c.user() == null ? CoreRoutes.tokenInvalid() : MedicalServer.fail("咨询不存在");
			}
			JSONObject r = consult(s, q);
			JSONObject d = s.find("doctors", "user_id", q.get("doctorId"));
			r.put("orgName", s.find("orgs", "id", d.get("orgId")).get("org_name"));
			r.put("doctortitle", d.get("titleName"));
			r.put("amount", q.get("orderAmount"));
			r.put("talkedUserId", c.user().get("user_id"));
			r.put("talkedUserName", c.user().get("nick_name"));
			r.put("talkedUserPhoto", c.user().get("photo"));
			return MedicalServer.ok(r);
		});
		s.route("overconsult", c -> {
			JSONObject q = mine(s, c);
			if (q == null) {
				return c.user() == null ? CoreRoutes.tokenInvalid() : MedicalServer.fail("咨询不存在");
			}
			q.put("orderStatus", 1);
			return MedicalServer.ok(true);
		});
		// once, on a consultation that is over; the review goes to the doctor's reviews
		s.route("envluateconsult", c -> {
			JSONObject q = mine(s, c);
			if (q == null) {
				return c.user() == null ? CoreRoutes.tokenInvalid() : MedicalServer.fail("咨询不存在");
			}
			if (q.getIntValue("orderStatus") == 0 || q.getIntValue("isEvaluate") == 1) {
				return MedicalServer.ok(false);
			}
			q.put("isEvaluate", 1);
			q.put("score", c.p("score"));
			JSONObject e = new JSONObject();
			e.put("envluationId", s.nextId());
			e.put("doctorId", q.get("doctorId"));
			e.put("consultId", q.get("consultId"));
			e.put("nickname", c.user().get("nick_name"));
			e.put("score", c.p("score"));
			e.put("content", c.p("content"));
			e.put("entryDateTime", now());
			s.table("evaluations").add(e);
			return MedicalServer.ok(true);
		});
	}

	/** What every doctor list shows of a doctor. */
	static JSONObject card(MedicalServer s, JSONObject d) {
		JSONObject r = MedicalServer.copy(new JSONObject(), d, "user_id", "name", "titleName", "isCertified", "servicePrice");
		r.put("photo", CoreRoutes.address(s, d.getString("photo")));
		r.put("orgName", s.find("orgs", "id", d.get("orgId")).get("org_name"));
		r.put("consultcount", String.valueOf(s.filter("consults", "doctorId", d.get("user_id")).size()));
		return r;
	}

	/** The mean score of the doctor's reviews, "0.0" without any. */
	static String score(MedicalServer s, JSONObject d) {
		JSONArray all = s.filter("evaluations", "doctorId", d.get("user_id"));
		return String.format(Locale.ROOT, "%.1f", all.stream().mapToDouble(e -> ((JSONObject) e).getDoubleValue("score")).average().orElse(0));
	}

	static JSONObject connection(MedicalServer s, MedicalServer.Call c, JSONObject d) {
		if (c.user() == null) {
			return null;
		}
		for (Object o : s.filter("connections", "user_id", c.user().get("user_id"))) {
			if (((JSONObject) o).get("doctorId").equals(d.get("user_id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The signed-in user's consultation of the consultId parameter, or null. */
	static JSONObject mine(MedicalServer s, MedicalServer.Call c) {
		JSONObject q = s.find("consults", "consultId", c.p("consultId"));
		return q == null || c.user() == null || !q.get("user_id").equals(c.user().get("user_id")) ? null : q;
	}

	/** A consultation as the user sees it: the doctor is the talking user. */
	static JSONObject consult(MedicalServer s, JSONObject q) {
		JSONObject d = s.find("doctors", "user_id", q.get("doctorId"));
		JSONObject r = (JSONObject) q.clone();
		r.put("talkingUserId", d.get("user_id"));
		r.put("talkingUserName", d.get("name"));
		r.put("talkingUserPhoto", CoreRoutes.address(s, d.getString("photo")));
		r.put("titleName", d.get("titleName"));
		r.put("isCertified", d.get("isCertified"));
		return r;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
