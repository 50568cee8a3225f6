// Part of the server stand-in (see MedicalServer): each user's children, as the app inserts or backs
// them up, with their vaccine doses and growth notes, and the restore of them.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class BabyRoutes {

	static void register(MedicalServer s) {
		s.route("insertchildreninfo", c -> {
			String refused = refuse(s, c);
			return refused != null ? refused : keep(s, c);
		});
		s.route("uploadchilddoseinfo", c -> {
			String refused = refuse(s, c);
			if (refused != null) {
				return refused;
			}
			keep(s, c);
			s.table("childDoses").removeAll(s.filter("childDoses", "child_id", c.p("childrenId")));
			for (Object o : JSON.parseArray(c.p("data"))) {
				JSONObject d = (JSONObject) o;
				d.put("child_id", c.p("childrenId"));
				JSONObject dose = s.find("doses", "dose_id", d.get("dose_id"));
				d.put("vaccineId", dose == null ? null : dose.get("vaccineId"));
				s.table("childDoses").add(d);
			}
			return MedicalServer.ok("true");
		});
		s.route("uploadgrowthnote", c -> {
			String refused = refuse(s, c);
			if (refused != null) {
				return refused;
			}
			s.table("growthNotes").removeAll(s.filter("growthNotes", "child_id", c.p("childrenId")));
			for (Object o : JSON.parseArray(c.p("growthnote"))) {
				JSONObject n = (JSONObject) o;
				n.put("child_id", c.p("childrenId"));
				s.table("growthNotes").add(n);
			}
			return MedicalServer.ok("true");
		});
		// Of the phone's children, those this user may back up: new ones and the user's own.
		s.route("getcanuploadchild", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONArray out = new JSONArray();
			for (String id : String.valueOf(c.p("childrenIds")).split(",")) {
				if (!id.isEmpty() && mayUpload(s, c, id)) {
					out.add(id);
				}
			}
			return MedicalServer.ok(out);
		});
		// No data at all when the user has backed up no child.
		s.route("getchildinfobyusertoken", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONArray kids = s.filter("children", "user_id", c.user().get("user_id"));
			return MedicalServer.ok(kids.isEmpty() ? null : kids);
		});
		s.route("downloadchilddoseinfo", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject child = own(s, c);
			return MedicalServer.ok(child == null ? new JSONArray() : s.filter("childDoses", "child_id", child.get("childrenId")));
		});
		s.route("downloadgrowthnote", c -> MedicalServer.ok(s.filter("growthNotes", "child_id", c.p("childrenId"))));
		s.encode("downloadgrowthnote");
		s.route("deletechildinfo", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject child = own(s, c);
			if (child == null) {
				return MedicalServer.fail("没有该宝宝的备份");
			}
			s.table("children").remove(child);
			s.table("childDoses").removeAll(s.filter("childDoses", "child_id", child.get("childrenId")));
			s.table("growthNotes").removeAll(s.filter("growthNotes", "child_id", child.get("childrenId")));
			return MedicalServer.ok("true");
		});
	}

	/** The signed-in user's child of the childrenId parameter, or null. */
	static JSONObject own(MedicalServer s, MedicalServer.Call c) {
		JSONObject child = s.find("children", "childrenId", c.p("childrenId"));
		return child != null && mayUpload(s, c, child.getString("childrenId")) ? child : null;
	}

	/** Why a call may not store the child of its childrenId parameter, or null if it may. */
	static String refuse(MedicalServer s, MedicalServer.Call c) {
		if (c.user() == null) {
			return CoreRoutes.tokenInvalid();
		}
		return mayUpload(s, c, c.p("childrenId")) ? null : MedicalServer.fail("该宝宝已由其他账号备份");
	}

	static boolean mayUpload(MedicalServer s, MedicalServer.Call c, String id) {
		JSONObject child = s.find("children", "childrenId", id);
		return child == null || c.user().getString("user_id").equals(child.getString("user_id"));
	}

	/** Stores the child of the call's form (new, or changed) as the signed-in user's. */
	static String keep(MedicalServer s, MedicalServer.Call c) {
		JSONObject child = s.find("children", "childrenId", c.p("childrenId"));
		if (child == null) {
			child = new JSONObject();
			child.put("childrenId", c.p("childrenId"));
			s.table("children").add(child);
		}
		child.put("user_id", c.user().get("user_id"));
		child.put("nickname", c.p("nickname"));
		child.put("birthday", c.p("birthday"));
		child.put("gender", c.i("gender", 1));
		child.put("provinceId", c.i("provinceId", 0));
		child.put("uploaddate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return MedicalServer.ok("true");
	}
}
