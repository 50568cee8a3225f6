// Part of the server stand-in (see MedicalServer): sign-in, registration, codes (kept in the table
// "codes" instead of an SMS), password reset, phone number and profile changes.
package server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Random;
import java.util.UUID;

class AccountRoutes {

	private static final long CODE_AGAIN_MS = 10 * 60 * 1000;
	private static final Random RANDOM = new Random();

	static void register(MedicalServer s) {
		s.route("loginforask", c -> {
			JSONObject u = s.find("users", "phone", c.decoded("phone"));
			boolean ok = u != null && c.decoded("password").equals(u.getString("password"));
			return MedicalServer.ok(ok ? login(u) : new JSONObject());
		});
		s.route("login4other", c -> {
			for (Object o : s.filter("users", "registecode", c.p("registecode"))) {
				JSONObject u = (JSONObject) o;
				if (c.p("registesource").equals(u.getString("registesource"))) {
					return MedicalServer.ok(login(u));
				}
			}
			return flag(2, "未注册");
		});
		s.route("register4other", c -> {
			if (s.find("users", "phone", c.p("phone")) != null) {
				return flag(2, "手机号已经注册");
			}
			JSONObject u = newUser(s, c, c.p("phone"), "");
			u.put("registecode", c.p("registecode"));
			u.put("registesource", c.p("registesource"));
			return MedicalServer.ok(token(u));
		});
		s.route("regist4askp", c -> {
			if (s.find("users", "phone", c.p("phone")) != null) {
				return flag(2, "手机号已经注册");
			}
			JSONObject u = newUser(s, c, c.p("phone"), c.decoded("password"));
			u.put("client_id", c.p("client_id"));
			return MedicalServer.ok(token(u));
		});
		s.route("identifycode", c -> {
			String phone = c.decoded("phone");
			if (s.find("users", "phone", phone) != null) {
				return flag(3, "手机号已经注册");
			}
			if (sentLately(s, phone)) {
				return flag(2, "验证码10分钟之内不重复下发");
			}
			send(s, phone);
			return MedicalServer.ok(true);
		});
		s.route("identifycodeforgetpwd", c -> {
			String phone = c.decoded("phone");
			if (s.find("users", "phone", phone) == null) {
				return flag(2, "号码未注册");
			}
			send(s, phone);
			return MedicalServer.ok(true);
		});
		// The booking screens read msg "2" as a code already sent within 10 minutes.
		s.route("sendrandomcode", c -> sentLately(s, c.decoded("phone")) ? MedicalServer.fail("2")
				: MedicalServer.ok(send(s, c.decoded("phone"))));
		s.encode("sendrandomcode");
		s.route("identity", c -> {
			JSONObject sent = s.find("codes", "phone", c.decoded("phone"));
			return MedicalServer.ok(sent != null && sent.getString("code").equals(c.p("code")));
		});
		s.route("updatepwd", c -> {
			JSONObject sent = s.find("codes", "code", c.decoded("code"));
			JSONObject u = sent == null ? null : s.find("users", "phone", sent.getString("phone"));
			if (u == null) {
				return MedicalServer.fail("验证码无效");
			}
			u.put("password", c.decoded("password"));
			return MedicalServer.ok(true);
		});
		s.route("updatephone", c -> {
			JSONObject u = c.user();
			if (u == null) {
				return MedicalServer.fail("请先登录");
			}
			if (s.find("users", "phone", c.p("newphone")) != null) {
				return MedicalServer.fail("手机号已经注册");
			}
			u.put("phone", c.p("newphone"));
			return MedicalServer.ok(true);
		});
		s.route("updateuserinfo", c -> {
			JSONObject u = c.user();
			if (u == null) {
				return CoreRoutes.tokenInvalid();
			}
			u.put("nick_name", c.p("nick_name"));
			if (c.p("photo") != null && !c.p("photo").isEmpty()) {
				u.put("photo", c.p("photo"));
			}
			if (c.i("province_id", 0) != 0) {
				province(s, u, c.i("province_id", 0));
			}
			if (c.i("gender", -1) != -1) {
				u.put("gender", c.p("gender"));
			}
			return MedicalServer.ok(true);
		});
	}

	/** A new code for the phone, kept in place of the one sent before. */
	private static boolean sentLately(MedicalServer s, String phone) {
		JSONObject sent = s.find("codes", "phone", phone);
		return sent != null && System.currentTimeMillis() - sent.getLongValue("time") < CODE_AGAIN_MS;
	}

	private static String send(MedicalServer s, String phone) {
		s.table("codes").remove(s.find("codes", "phone", phone));
		JSONObject sent = new JSONObject();
		sent.put("phone", phone);
		sent.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		sent.put("time", System.currentTimeMillis());
		s.table("codes").add(sent);
		return sent.getString("code");
	}

	private static JSONObject newUser(MedicalServer s, MedicalServer.Call c, String phone, String password) {
		JSONObject u = new JSONObject();
		u.put("user_id", s.nextId());
		u.put("phone", phone);
		u.put("password", password);
		u.put("token", UUID.randomUUID().toString());
		u.put("nick_name", c.p("nick_name"));
		u.put("gender", c.p("gender"));
		u.put("photo", "");
		province(s, u, c.i("province_id", 1));
		u.put("entryDateTime", LocalDate.now().toString());
		s.table("users").add(u);
		return u;
	}

	private static void province(MedicalServer s, JSONObject u, int id) {
		JSONObject p = s.find("provinces", "id", id);
		u.put("provinceId", id);
		u.put("provinceName", p == null ? "" : p.getString("name"));
	}

	private static JSONObject token(JSONObject u) {
		JSONObject data = new JSONObject();
		data.put("user_id", u.get("user_id"));
		data.put("user_token", u.get("token"));
		return data;
	}

	/** The answer loginforask and login4other give for a known user. */
	private static JSONObject login(JSONObject u) {
		JSONObject data = MedicalServer.copy(new JSONObject(), u, "user_id", "nick_name", "phone", "gender", "client_id",
				"photo", "entryDateTime");
		data.put("usertoken", u.get("token"));
		JSONObject p = new JSONObject();
		p.put("provinceId", u.get("provinceId"));
		p.put("provinceName", u.get("provinceName"));
		data.put("province_id", p);
		return data;
	}

	private static String flag(int flag, String msg) {
		JSONObject o = new JSONObject();
		o.put("flag", flag);
		o.put("msg", msg);
		return o.toJSONString();
	}
}
