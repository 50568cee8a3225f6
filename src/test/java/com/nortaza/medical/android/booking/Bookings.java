package com.nortaza.medical.android.booking;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.MedicalServer;

/** Calls to the server stand-in as the app makes them, for setting up bookings in tests. */
class Bookings {

	static JSONObject call(MedicalServer server, String address, String... params) throws Exception {
		StringBuilder url = new StringBuilder(server.url()).append(address).append('?');
		for (int i = 0; i < params.length; i += 2) {
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8)).append('&');
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The first bookable slot of a clinic: vaccination (pe false) or health check. */
	static JSONObject firstSlot(MedicalServer server, String orgId, boolean pe) throws Exception {
		String day = call(server, pe ? "getPEPeriodByOrgId" : "getPeriodByOrgId", "org_id", orgId)
				.getJSONArray("data").getString(0);
		return call(server, pe ? "getPETimeByDateAndOrgId" : "getTimeBucketWithDateAndOrgId", "org_id", orgId,
				"dateString", day).getJSONArray("data").getJSONObject(0);
	}

	/** Books a slot for a child as the date screens do; returns the answer. */
	static JSONObject book(MedicalServer server, String childId, String orgId, String tbId, boolean pe) throws Exception {
		return pe ? call(server, "createPEOrder", "child_id", childId, "org_id", orgId, "pe_period_id", tbId, "pe_kind", "满月体检")
				: call(server, "createOrder", "child_id", childId, "person_id", childId, "org_id", orgId, "period_id", tbId,
						"vaccine_u", "乙肝疫苗（第2剂）", "vaccine_ids", "1");
	}
}
