// Part of the server stand-in (see MedicalServer): clinics, the booking registration with its phone
// code, photo upload, and vaccination and health-check (PE) bookings on each clinic's time slots.
// A slot of table "timeslots" recurs on its weekdays; its tb_id for one day is "<id>_<yyyy-MM-dd>",
// and what is left of it is its total less the pending (state "1") bookings on that day.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Random;

class BookingRoutes {

	/** Days ahead, from tomorrow, that can be booked. */
	static final int DAYS = 14;
	/** Registration states (iscanappoint): 0 under review, 1 passed, 2 failed, 4 locked; 3 none yet. */
	static final String UNREGISTERED = "3";

	static void register(MedicalServer s) {
		s.route("getorglist", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("orgs")) {
				JSONObject org = (JSONObject) o;
				String keyword = c.p("keyword") == null ? "" : c.p("keyword");
				if (same(c, org, "provinceId") && same(c, org, "cityId") && same(c, org, "areaId")
						&& org.getString("org_name").contains(keyword)) {
					out.add(CoreRoutes.clinic(c, org));
				}
			}
			out.sort((a, b) -> Double.compare(((JSONObject) a).getDoubleValue("distance"),
					((JSONObject) b).getDoubleValue("distance")));
			return MedicalServer.ok(CoreRoutes.page(out, c));
		});
		s.route("getOrgInfoById", c -> MedicalServer.ok(s.find("orgs", "id", c.p("id"))));
		s.route("getBookingKindByOrgId", c -> MedicalServer.ok(s.filter("peKinds", "org_id", c.p("org_id"))));
		s.route("getPEType", c -> MedicalServer.ok(s.table("peTypes")));

		s.route("uploadimage", c -> {
			JSONObject image = new JSONObject();
			image.put("id", s.nextId());
			image.put("data", c.p("image"));
			s.table("images").add(image);
			return MedicalServer.ok("image?id=" + image.get("id"));
		});
		s.route("image", c -> Base64.getMimeDecoder().decode(s.find("images", "id", c.p("id")).getString("data")));

		s.route("register", c -> {
			JSONObject r = s.find("registrations", "childrenId", c.p("childrenId"));
			if (r == null) {
				r = new JSONObject();
				s.table("registrations").add(r);
			}
			for (String k : new String[] { "childrenId", "name", "gender", "birthday", "phone", "photo", "province_id", "org_id" }) {
				r.put(k, c.p(k));
			}
			r.put("state", "0");
			return MedicalServer.ok(r);
		});
		s.route("checkIsCanAppointment", c -> {
			JSONObject r = s.find("registrations", "childrenId", c.p("childrenId"));
			JSONObject data = new JSONObject();
			JSONObject o = new JSONObject();
			o.put("flag", 0);
			o.put("data", data);
			if (r == null) {
				data.put("iscanappoint", UNREGISTERED);
				o.put("msg", "请先完成预约登记");
			} else {
				JSONObject org = s.find("orgs", "id", r.get("org_id"));
				data.put("iscanappoint", r.get("state"));
				data.put("org_id", r.get("org_id"));
				data.put("org_name", org.get("org_name"));
				data.put("org_notify", org.get("org_notice"));
			}
			return o.toJSONString();
		});

		s.route("getPeriodByOrgId", c -> MedicalServer.ok(days(s, c.p("org_id"), "1", c.p("dateString"))));
		s.route("getPEPeriodByOrgId", c -> MedicalServer.ok(days(s, c.p("org_id"), "2", null)));
		s.route("getTimeBucketWithDateAndOrgId", c -> MedicalServer.ok(slots(s, "orders", c.p("org_id"), "1", c.p("dateString"))));
		s.route("getPETimeByDateAndOrgId", c -> MedicalServer.ok(slots(s, "peOrders", c.p("org_id"), "2", c.p("dateString"))));

		s.route("createOrder", c -> book(s, "orders", "", c.p("child_id"), c.p("org_id"), c.p("period_id"),
				"您有预约尚未完成，无法进行疫苗预约", "vaccine_u", c.p("vaccine_u"), "vaccine_ids", c.p("vaccine_ids")));
		s.route("createPEOrder", c -> book(s, "peOrders", "pe_", c.p("child_id"), c.p("org_id"), c.p("pe_period_id"),
				"您有预约尚未完成，无法进行体检预约", "examination_u", c.p("pe_kind")));
		s.route("getMyOrderRecord", c -> MedicalServer.ok(record(s, "orders", c.p("person_id"))));
		s.route("getMyPEOrderRecord", c -> MedicalServer.ok(record(s, "peOrders", c.p("child_id"))));
		s.route("cancelOrder", c -> cancel(s, "orders", c));
		s.route("cancelPEOrder", c -> cancel(s, "peOrders", c));
		s.route("getLastOrderByChildId", c -> {
			JSONObject data = new JSONObject();
			for (String t : new String[] { "orders", "peOrders" }) {
				JSONObject order = pending(s, t, c.p("child_id"));
				data.putAll(order == null ? new JSONObject() : order);
			}
			data.put("iscanappoint", state(s, c.p("child_id")));
			return MedicalServer.ok(data);
		});
	}

	/** True when the caller names no such area (empty or 0), or the clinic is in it. */
	static boolean same(MedicalServer.Call c, JSONObject org, String key) {
		String v = c.p(key);
		return v == null || v.isEmpty() || "0".equals(v) || v.equals(org.getString(key));
	}

	static String state(MedicalServer s, String childId) {
		JSONObject r = s.find("registrations", "childrenId", childId);
		return r == null ? UNREGISTERED : r.getString("state");
	}

	/** The bookable days of a clinic's slots of a kind, from tomorrow or from a later first day given. */
	static JSONArray days(MedicalServer s, String orgId, String kind, String from) {
		LocalDate day = LocalDate.now().plusDays(1);
		if (from != null && from.matches("\\d{4}-\\d{2}-\\d{2}") && LocalDate.parse(from).isAfter(day)) {
			day = LocalDate.parse(from);
		}
		JSONArray out = new JSONArray();
		for (; !day.isAfter(LocalDate.now().plusDays(DAYS)); day = day.plusDays(1)) {
			if (!slots(s, null, orgId, kind, day.toString()).isEmpty()) {
				out.add(day.toString());
			}
		}
		return out;
	}

	/** A clinic's slots of a kind on one bookable day, each with what is left of it. */
	static JSONArray slots(MedicalServer s, String orders, String orgId, String kind, String date) {
		JSONArray out = new JSONArray();
		LocalDate day = LocalDate.parse(date);
		if (day.isAfter(LocalDate.now()) && !day.isAfter(LocalDate.now().plusDays(DAYS))) {
			for (Object o : s.filter("timeslots", "org_id", orgId)) {
				JSONObject slot = (JSONObject) o;
				if (kind.equals(slot.getString("kind")) && slot.getJSONArray("weekdays").contains(day.getDayOfWeek().getValue())) {
					JSONObject r = new JSONObject();
					r.put("tb_id", slot.get("id") + "_" + date);
					r.put("timebucket", slot.get("timebucket"));
					if (orders != null) {
						r.put("remaining", slot.getIntValue("total") - taken(s, orders, r.getString("tb_id")));
					}
					out.add(r);
				}
			}
		}
		return out;
	}

	static int taken(MedicalServer s, String orders, String tbId) {
		int n = 0;
		for (Object o : s.filter(orders, "tb_id", tbId)) {
			n += "1".equals(((JSONObject) o).getString("state")) ? 1 : 0;
		}
		return n;
	}

	/** The newest pending booking of a child in a table, or null. */
	static JSONObject pending(MedicalServer s, String orders, String childId) {
		JSONArray all = s.filter(orders, "child_id", childId);
		for (int i = all.size() - 1; i >= 0; i--) {
			if ("1".equals(all.getJSONObject(i).getString("state"))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Books a slot of a day for a child, one pending booking of a kind at a time: p is the prefix of
	 * the order's keys ("" for vaccinations, "pe_" for health checks), fields its other keys and values.
	 */
	static String book(MedicalServer s, String orders, String p, String childId, String orgId, String tbId,
			String busy, String... fields) {
		String date = tbId == null ? "" : tbId.substring(tbId.indexOf('_') + 1);
		JSONObject slot = null;
		for (Object o : date.isEmpty() ? new JSONArray() : slots(s, orders, orgId, p.isEmpty() ? "1" : "2", date)) {
			slot = tbId.equals(((JSONObject) o).getString("tb_id")) ? (JSONObject) o : slot;
		}
		if (slot == null) {
			return MedicalServer.fail("请选择预约时间段");
		}
		if (slot.getIntValue("remaining") <= 0) {
			return MedicalServer.fail("该时间段已约满，请选择其他时间段");
		}
		if (pending(s, orders, childId) != null) {
			return MedicalServer.fail(busy);
		}
		JSONObject org = s.find("orgs", "id", orgId);
		int id = s.nextId();
		JSONObject order = new JSONObject();
		order.put("order_id", String.valueOf(id));
		order.put("child_id", childId);
		order.put("tb_id", tbId);
		order.put("state", "1");
		order.put("state_desc", "");
		order.put(p + "order_num", date.replace("-", "") + id);
		order.put(p + "org_id", org.get("id"));
		order.put(p + "org_name", org.get("org_name"));
		order.put(p + "org_tel", org.get("orgPhonenumber"));
		order.put(p + "reservation_date", date);
		order.put(p + "timebucket", slot.get("timebucket"));
		for (int i = 0; i < fields.length; i += 2) {
			order.put(fields[i], fields[i + 1]);
		}
		s.table(orders).add(order);
		return MedicalServer.ok(order);
	}

	/** A child's bookings, newest first, with the registration state. */
	static JSONObject record(MedicalServer s, String orders, String childId) {
		JSONArray list = s.filter(orders, "child_id", childId);
		JSONArray out = new JSONArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			out.add(list.get(i));
		}
		JSONObject data = new JSONObject();
		data.put("iscanappoint", state(s, childId));
		data.put("orderlist", out);
		return data;
	}

	/** Cancels a pending booking with the reason given, which frees its slot. */
	static String cancel(MedicalServer s, String orders, MedicalServer.Call c) {
		JSONObject order = s.find(orders, "order_id", c.p("order_id"));
		if (order == null || !"1".equals(order.getString("state"))) {
			return MedicalServer.fail("该预约不能取消");
		}
		order.put("state", "2");
		order.put("state_desc", c.p("reason"));
		return MedicalServer.ok("true");
	}
}
