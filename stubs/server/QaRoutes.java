// Part of the server stand-in (see MedicalServer): questions and answers. Tables qaTypes, tags,
// questions, answers, comments, dings and qaAds; each question, answer and comment row keeps its
// author's profile as "userForm". List pages count curPage from 0.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class QaRoutes {

	static void register(MedicalServer s) {
		s.route("getTypes", c -> MedicalServer.ok(s.table("qaTypes")));
		s.route("showADForAsk", c -> {
			JSONObject ad = s.find("qaAds", "type", c.p("type"));
			if (ad == null) {
				return MedicalServer.fail("没有广告");
			}
			JSONObject data = (JSONObject) ad.clone();
			data.put("impage", s.url() + ad.getString("impage"));
			data.put("url", CoreRoutes.address(s, ad.getString("url")));
			return MedicalServer.ok(data);
		});
		s.route("queryasklistbytypeid", c -> MedicalServer.ok(CoreRoutes.page(list(s, s.filter("questions", "type_id", c.p("type_id"))), c)));
		s.route("searchforask", c -> {
			JSONArray found = new JSONArray();
			for (Object o : s.table("questions")) {
				JSONObject q = (JSONObject) o;
				if ((q.getString("title") + q.getString("content")).contains(c.p("key"))) {
					found.add(q);
				}
			}
			return MedicalServer.ok(CoreRoutes.page(list(s, found), c));
		});
		s.route("getQuestionListByTag", c -> {
			JSONObject tag = s.find("tags", "name", c.p("tags"));
			return MedicalServer.ok(CoreRoutes.page(list(s, tag == null ? new JSONArray() : tagged(s, tag)), c));
		});
		s.route("querymyquestion", c -> {
			JSONArray mine = new JSONArray();
			if (c.user() != null) {
				Object me = c.user().get("user_id");
				for (Object o : s.table("questions")) {
					JSONObject q = (JSONObject) o;
					boolean answered = s.filter("answers", "question_id", q.get("question_id")).stream()
							.anyMatch(a -> me.equals(((JSONObject) a).get("user_id")));
					if (c.i("type_id", 0) == 0 ? me.equals(q.get("user_id")) : answered) {
						mine.add(q);
					}
				}
			}
			return MedicalServer.ok(CoreRoutes.page(list(s, mine), c));
		});
		s.route("queryaskbyid", c -> {
			JSONObject q = s.find("questions", "question_id", c.p("question_id"));
			if (q == null) {
				return MedicalServer.fail("该话题不存在");
			}
			JSONObject data = item(s, q);
			StringBuilder names = new StringBuilder();
			for (String id : q.getString("tags").split(",")) {
				JSONObject tag = s.find("tags", "id", id);
				if (tag != null) {
					names.append(names.length() == 0 ? "" : " ").append(tag.getString("name"));
				}
			}
			data.put("tags", names.toString());
			JSONArray answers = new JSONArray();
			for (Object o : s.filter("answers", "question_id", q.get("question_id"))) {
				answers.add(reply(s, (JSONObject) o));
			}
			data.put("answerList", answers);
			return MedicalServer.ok(data);
		});
		s.route("getCommentByAnswerId", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.filter("comments", "answer_id", c.p("answer_id"))) {
				JSONObject m = (JSONObject) o;
				JSONObject r = new JSONObject();
				r.put("answer_id", m.get("comment_id"));
				r.put("content", m.get("content"));
				r.put("answertime", m.get("time"));
				r.put("userForm", m.get("userForm"));
				out.add(r);
			}
			return MedicalServer.ok(out);
		});
		s.route("addQuestionReadCnt", c -> {
			JSONObject q = s.find("questions", "question_id", c.p("question_id"));
			if (q == null) {
				return MedicalServer.fail("该话题不存在");
			}
			q.put("hit_count", q.getIntValue("hit_count") + 1);
			return MedicalServer.ok(true);
		});
		s.route("createquestion", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject q = written(s, c, "question_id");
			q.put("type_id", c.i("type_id", 0));
			q.put("title", c.p("title") == null ? "" : c.p("title"));
			q.put("attachment_images", c.p("attachment_images") == null ? "" : c.p("attachment_images"));
			q.put("tags", c.p("tags") == null ? "" : c.p("tags"));
			q.put("asktime", q.remove("time"));
			q.put("hit_count", 0);
			q.put("istop", 0);
			q.put("url", "question?id=" + q.get("question_id"));
			s.table("questions").add(q);
			return MedicalServer.ok(true);
		});
		s.route("answer", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject q = s.find("questions", "question_id", c.p("question_id"));
			if (q == null) {
				return MedicalServer.fail("该话题不存在");
			}
			JSONObject a = written(s, c, "answer_id");
			a.put("question_id", q.get("question_id"));
			a.put("answertime", a.remove("time"));
			s.table("answers").add(a);
			return MedicalServer.ok(true);
		});
		s.route("createReply", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject a = s.find("answers", "answer_id", c.p("answer_id"));
			if (a == null) {
				return MedicalServer.fail("该回答不存在");
			}
			JSONObject m = written(s, c, "comment_id");
			m.put("answer_id", a.get("answer_id"));
			s.table("comments").add(m);
			return MedicalServer.ok(true);
		});
		// One ding a user for each answer; answers the answer's count.
		s.route("ding", c -> {
			if (c.user() == null) {
				return CoreRoutes.tokenInvalid();
			}
			JSONObject a = s.find("answers", "answer_id", c.p("answer_id"));
			if (a == null) {
				return MedicalServer.fail("该回答不存在");
			}
			Object me = c.user().get("user_id");
			JSONArray dings = s.filter("dings", "answer_id", a.get("answer_id"));
			if (dings.stream().anyMatch(d -> me.equals(((JSONObject) d).get("user_id")))) {
				return MedicalServer.fail("您已经顶过了");
			}
			JSONObject d = new JSONObject();
			d.put("answer_id", a.get("answer_id"));
			d.put("user_id", me);
			s.table("dings").add(d);
			return MedicalServer.ok(dings.size() + 1);
		});
		s.route("createhtmlforqa", c -> {
			JSONObject q = s.find("questions", "question_id", c.p("question_id"));
			return q == null ? MedicalServer.fail("该话题不存在") : MedicalServer.ok(s.url() + q.getString("url"));
		});
		// The share page of a question: its title, text and answers.
		s.route("question", c -> {
			JSONObject q = s.find("questions", "question_id", c.p("id"));
			if (q == null) {
				return "<html><body>该话题不存在</body></html>";
			}
			StringBuilder body = new StringBuilder("<p>").append(esc(q.getString("content"))).append("</p>");
			for (Object o : s.filter("answers", "question_id", q.get("question_id"))) {
				JSONObject a = (JSONObject) o;
				body.append("<p><b>").append(esc(a.getJSONObject("userForm").getString("nick_name"))).append("</b>：")
						.append(esc(a.getString("content"))).append("</p>");
			}
			return DiscoveryRoutes.html(esc(q.getString("title")), body.toString());
		});
		s.route("querytagforask", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("tags")) {
				out.add(MedicalServer.copy(new JSONObject(), (JSONObject) o, "id", "name"));
			}
			return MedicalServer.ok(out);
		});
		s.route("getTagByVaccineId", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("tags")) {
				JSONObject t = (JSONObject) o;
				if (t.getJSONArray("vaccineIds").contains(c.i("vaccine_id", 0))) {
					JSONObject r = new JSONObject();
					r.put("id", t.get("id"));
					r.put("tagname", t.get("name"));
					out.add(r);
				}
			}
			return MedicalServer.ok(out);
		});
		s.route("getTagOrderByQcount", c -> {
			JSONArray out = new JSONArray();
			for (Object o : s.table("tags")) {
				JSONObject t = (JSONObject) o;
				JSONObject r = new JSONObject();
				r.put("tagName", t.get("name"));
				r.put("count", tagged(s, t).size());
				out.add(r);
			}
			out.sort(Comparator.comparingInt(r -> -((JSONObject) r).getIntValue("count")));
			return MedicalServer.ok(out);
		});
		s.encode("getTypes", "queryasklistbytypeid", "searchforask", "getQuestionListByTag", "querymyquestion",
				"queryaskbyid", "getCommentByAnswerId", "getTagByVaccineId", "getTagOrderByQcount");
	}

	/** A new row written by the signed-in user: its id, author, content and time. */
	static JSONObject written(MedicalServer s, MedicalServer.Call c, String idKey) {
		JSONObject u = c.user();
		JSONObject form = new JSONObject();
		form.put("nick_name", u.get("nick_name"));
		form.put("province", u.get("provinceName"));
		form.put("photo", u.get("photo"));
		form.put("gender", u.get("gender"));
		JSONObject r = new JSONObject();
		r.put(idKey, s.nextId());
		r.put("user_id", u.get("user_id"));
		r.put("userForm", form);
		r.put("content", c.p("content"));
		r.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		return r;
	}

	/** The questions carrying a tag. */
	static JSONArray tagged(MedicalServer s, JSONObject tag) {
		JSONArray out = new JSONArray();
		for (Object o : s.table("questions")) {
			JSONObject q = (JSONObject) o;
			if (Arrays.asList(q.getString("tags").split(",")).contains(tag.getString("id"))) {
				out.add(q);
			}
		}
		return out;
	}

	/** Questions as list rows: those on top first, then the newest first. */
	static JSONArray list(MedicalServer s, JSONArray questions) {
		JSONArray out = new JSONArray();
		for (Object o : questions) {
			out.add(item(s, (JSONObject) o));
		}
		out.sort(Comparator.comparingInt((Object r) -> -((JSONObject) r).getIntValue("istop"))
				.thenComparing(r -> ((JSONObject) r).getString("asktime"), Comparator.reverseOrder()));
		return out;
	}

	/** A question with its counts of answers, experts' answers and comments. */
	static JSONObject item(MedicalServer s, JSONObject q) {
		JSONObject r = MedicalServer.copy(new JSONObject(), q, "question_id", "title", "content", "asktime",
				"attachment_images", "hit_count", "istop", "userForm");
		// pictures are kept as uploadimage answered them, relative, and answered as full addresses
		List<String> images = new ArrayList<>();
		for (String image : q.getString("attachment_images").split(",")) {
			images.add(CoreRoutes.address(s, image));
		}
		r.put("attachment_images", String.join(",", images));
		JSONArray answers = s.filter("answers", "question_id", q.get("question_id"));
		int experts = 0;
		int comments = 0;
		for (Object o : answers) {
			JSONObject a = (JSONObject) o;
			experts += "1".equals(a.getJSONObject("userForm").getString("isexpert"))
					|| "2".equals(a.getJSONObject("userForm").getString("isexpert")) ? 1 : 0;
			comments += s.filter("comments", "answer_id", a.get("answer_id")).size();
		}
		r.put("q_count", answers.size());
		r.put("expert_q_count", experts);
		r.put("comment_count", comments);
		return r;
	}

	static JSONObject reply(MedicalServer s, JSONObject a) {
		JSONObject r = MedicalServer.copy(new JSONObject(), a, "answer_id", "content", "answertime", "userForm");
		r.put("ding_count", s.filter("dings", "answer_id", a.get("answer_id")).size());
		r.put("comment_count", s.filter("comments", "answer_id", a.get("answer_id")).size());
		return r;
	}

	static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
