// Part of the server stand-in (see MedicalServer): feedback and its replies, gifts (rewards), the
// wallet (balance in the users row, in yuan; top-up and spending records), notices, push
// registrations and recommended apps.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;

class MoreRoutes {

	static void register(MedicalServer s) {
		s.route("createfeedback4user", c -> c.user() == null ? MedicalServer.fail("请先登录") : feedback(s, c));
		s.route("createFeedBack", c -> feedback(s, c));
		s.route("queryfeedback", c -> c.user() == null ? CoreRoutes.tokenInvalid()
				: MedicalServer.ok(CoreRoutes.page(newest(s.filter("feedbacks", "user_id", c.user().get("user_id")), "regeditDate"), c)));

		// Rewards: rewardflag 1 while the prize may be taken; taking it shows its code as the key.
		s.route("getmyrewardlist", c -> MedicalServer.ok(c.user() == null ? new JSONArray() : rewards(s, c.user())));
		s.route("rewarddetail", c -> {
			JSONObject r = reward(s, c);
			return r == null ? MedicalServer.fail("没有这个奖品") : MedicalServer.ok(detail(r));
		});
		s.route("acceptprize", c -> {
			JSONObject r = reward(s, c);
			if (r == null || r.getIntValue("rewardflag") != 1) {
				return MedicalServer.fail("该奖品不能领取");
			}
			r.put("key", r.getString("code"));
			r.put("rewardflag", 0);
			return MedicalServer.ok(detail(r));
		});
		s.encode("getmyrewardlist", "rewarddetail", "acceptprize");
		s.route("getmyrewardlist4H5", c -> {
			StringBuilder body = new StringBuilder();
			if (c.user() == null) {
				body.append("<p>请先登录</p>");
			} else {
				for (Object o : s.filter("rewards", "user_id", c.user().get("user_id"))) {
					JSONObject r = (JSONObject) o;
					body.append("<p><b>").append(r.getString("reward_title")).append("</b><br>").append(r.getString("content1"))
							.append("<br>").append(r.getString("key").isEmpty() ? "未领取" : r.getString("keyname") + "：" + r.getString("key"))
							.append("</p>");
				}
				if (body.length() == 0) {
					body.append("<p>您目前未参加活动！</p>");
				}
			}
			return DiscoveryRoutes.html("我的奖品", body.toString());
		});

		// Wallet records: processType 1 top-up (listed once "paid", which the payment service's
		// notice would set: not stood in for), 2 refund, 3 consultation fee; amounts in yuan.
		s.route("querymyaccount4user", c -> c.user() == null ? CoreRoutes.tokenInvalid()
				: MedicalServer.ok(String.format("%.2f", c.user().getDoubleValue("balance"))));
		s.route("queryaccountdetail4user", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONArray out = new JSONArray();
			for (Object o : s.filter("accountRecords", "user_id", c.user().get("user_id"))) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				if (r.getIntValue("processType") != 1 || r.getBooleanValue("paid")) {
					r.put("amount", String.format("%.2f", r.getDoubleValue("amount")));
					out.add(r);
				}
			}
			return MedicalServer.ok(CoreRoutes.page(newest(out, "entryDateTime"), c));
		});
		s.encode("querymyaccount4user", "queryaccountdetail4user");
		s.route("createaccountrecord", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			if (c.i("amount", 0) <= 0) {
				return MedicalServer.fail("充值金额必须大于0");
			}
			JSONObject r = new JSONObject();
			r.put("id", s.nextId());
			r.put("user_id", c.user().get("user_id"));
			r.put("processType", 1);
			r.put("amount", c.i("amount", 0) / 100.0);
			r.put("payment", c.p("payment"));
			r.put("paid", false);
			r.put("name", "alipay".equals(c.p("payment")) ? "支付宝充值" : "微信充值");
			r.put("photo", c.user().getString("photo"));
			r.put("reviewStatus", 0);
			r.put("entryDateTime", now());
			s.table("accountRecords").add(r);
			return MedicalServer.ok(r.get("id"));
		});
		s.route("getpaycharge", c -> {
			JSONObject r = s.find("accountRecords", "id", c.p("ordernum"));
			if (c.user() == null || r == null || !r.get("user_id").equals(c.user().get("user_id"))
					|| Math.round(r.getDoubleValue("amount") * 100) != c.i("amount", -1)) {
				return MedicalServer.fail("订单不存在");
			}
			JSONObject charge = new JSONObject();
			charge.put("id", "ch_" + r.get("id"));
			charge.put("object", "charge");
			charge.put("order_no", String.valueOf(r.get("id")));
			charge.put("amount", c.i("amount", 0));
			charge.put("channel", c.p("channel"));
			charge.put("paid", r.getBooleanValue("paid"));
			return MedicalServer.ok(charge);
		});

		// Notices: system notices for every user (no user_id) or for one; a clinic's notices go to
		// the users of its province.
		s.route("getnoticemessagelist", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONArray out = new JSONArray();
			for (Object o : s.table("notices")) {
				Object to = ((JSONObject) o).get("user_id");
				if (to == null || to.equals(c.user().get("user_id"))) {
					out.add(notice(s, (JSONObject) o));
				}
			}
			return MedicalServer.ok(CoreRoutes.page(newest(out, "createtime"), c));
		});
		s.route("getorgnoticemessagelist", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONArray out = new JSONArray();
			for (Object o : s.table("orgNotices")) {
				JSONObject org = s.find("orgs", "id", ((JSONObject) o).get("org_id"));
				if (org != null && org.getIntValue("provinceId") == c.user().getIntValue("provinceId")) {
					JSONObject n = notice(s, (JSONObject) o);
					n.put("content", org.getString("org_name") + "：" + n.getString("content"));
					out.add(n);
				}
			}
			return MedicalServer.ok(CoreRoutes.page(newest(out, "createtime"), c));
		});
		s.encode("getnoticemessagelist", "getorgnoticemessagelist");
		// The push id ("token") of a phone with its user and selected child, for reminders.
		s.route("createnotice", c -> {
			JSONObject t = s.find("pushTargets", "token", c.p("token"));
			if (t == null) {
				t = new JSONObject();
				s.table("pushTargets").add(t);
			}
			t.put("token", c.p("token"));
			t.put("userId", c.p("userId"));
			t.put("childrenId", c.p("childrenId"));
			return MedicalServer.ok("true");
		});

		s.route("getrecommendapp", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.filter("apps", "useFlag", "1")) {
				JSONObject a = (JSONObject) ((JSONObject) o).clone();
				a.put("iconUrl", CoreRoutes.address(s, a.getString("iconUrl")));
				out.add(a);
			}
			return MedicalServer.ok(out);
		});
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Keeps a feedback (with the sender's contact and child when given); replies come later. */
	static String feedback(MedicalServer s, MedicalServer.Call c) {
		JSONObject f = new JSONObject();
		f.put("id", s.nextId());
		f.put("user_id", c.user() == null ? null : c.user().get("user_id"));
		f.put("client_id", c.p("client_id"));
		f.put("contact", c.p("contact"));
		f.put("content", c.p("content"));
		f.put("regeditDate", now());
		f.put("replylist", new JSONArray());
		s.table("feedbacks").add(f);
		return MedicalServer.ok("true");
	}

	static JSONArray rewards(MedicalServer s, JSONObject user) {
		JSONArray out = new JSONArray();
		for (Object o : s.filter("rewards", "user_id", user.get("user_id"))) {
			JSONObject r = new JSONObject();
			r.put("reward_id", ((JSONObject) o).get("reward_id"));
			r.put("reward_title", ((JSONObject) o).get("reward_title"));
			out.add(r);
		}
		return out;
	}

	/** The caller's reward of the reward_id parameter, or null. */
	static JSONObject reward(MedicalServer s, MedicalServer.Call c) {
		JSONObject r = s.find("rewards", "reward_id", c.p("reward_id"));
		return r == null || c.user() == null || !r.get("user_id").equals(c.user().get("user_id")) ? null : r;
	}

	static JSONObject detail(JSONObject r) {
		return MedicalServer.copy(new JSONObject(), r, "content1", "content2", "key", "keyname", "rewardflag");
	}

	static JSONObject notice(MedicalServer s, JSONObject n) {
		JSONObject out = new JSONObject();
		out.put("content", n.getString("content"));
		out.put("createtime", n.getString("createtime"));
		out.put("imageName", CoreRoutes.address(s, n.getString("imageName")));
		return out;
	}

	/** The rows (a copy of the table's), newest first by their date key. */
	static JSONArray newest(JSONArray rows, String key) {
		rows.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString(key)).reversed());
		return rows;
	}
}
