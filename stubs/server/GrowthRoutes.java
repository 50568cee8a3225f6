// Part of the server stand-in (see MedicalServer): the growth percentile of a record (getpersent), from
// the reference values in "growthReference", the same numbers as assets/growth_thrid.db.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

class GrowthRoutes {

	static void register(MedicalServer s) {
		// Percentile of one measure against the reference rows (-3SD..+3SD) for the child's
		// month of age (30-day months, as the app counts) and gender (1 boy, else girl).
		s.route("getpersent", c -> {
			String measure = c.p("weight") != null ? "weight" : c.p("height") != null ? "height" : "headcir";
			int month = (int) ChronoUnit.DAYS.between(LocalDate.parse(c.p("birthday")), LocalDate.now()) / 30;
			int gender = "1".equals(c.p("gender")) ? 1 : 2;
			JSONArray sd = null;
			for (Object o : s.filter("growthReference", "measure", measure)) {
				if (((JSONObject) o).getIntValue("gender") == gender) {
					sd = ((JSONObject) o).getJSONArray("sd");
				}
			}
			if (c.p(measure) == null || month < 0 || month >= sd.size()) {
				return MedicalServer.fail("没有该月龄的参考值");
			}
			JSONObject data = new JSONObject();
			data.put(measure, String.valueOf(Math.round(100 * normal(z(sd.getJSONArray(month), Double.parseDouble(c.p(measure)))))));
			return MedicalServer.ok(data);
		});
		s.encode("getpersent");
	}

	/** The z-score of x, linear between the -3SD..+3SD values, extended past either end. */
	static double z(JSONArray v, double x) {
		int i = 0;
		while (i < 5 && x > v.getDoubleValue(i + 1)) {
			i++;
		}
		return i - 3 + (x - v.getDoubleValue(i)) / (v.getDoubleValue(i + 1) - v.getDoubleValue(i));
	}

	/** Standard normal distribution function (Abramowitz and Stegun 7.1.26 for erf). */
	static double normal(double z) {
		double x = Math.abs(z) / Math.sqrt(2);
		double t = 1 / (1 + 0.3275911 * x);
		double erf = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429)))) * Math.exp(-x * x);
		return 0.5 * (1 + Math.signum(z) * erf);
	}
}
