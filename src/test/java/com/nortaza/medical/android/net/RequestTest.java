/*
 * Checks the request layer against the test server that AppTestCase provides. Built requests are
 * expected to carry the common client fields and their own parameters, and a GET URL is built from
 * them. Failed HTTP calls are expected to come back as a JSON string that carries an error code,
 * not as an exception. A request run through HttpHomeLoadDataTask is expected to reach the
 * callback, which parses it into a response object.
 */
package com.nortaza.medical.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.ErrorCode;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class RequestTest extends AppTestCase {

	@Test
	public void everyRequestCarriesTheCommonParametersOnce() {
		// The token is stored in the user preferences before the request is built, and the test
		// expects that stored value to be sent as usertoken.
		new UserSharePrefence(app()).setUserToken("abc");
		NortazaMedicalRequest request = new GetDoseClientByProvinceIdRequest(3, "2026-06-01");
		Map<String, String> sent = new HashMap<>();
		for (NameValuePair p : request.generatePostEntity()) {
			sent.put(p.getName(), p.getValue());
		}
		// Both "clientVersion" and "clientversion" are expected as separate parameters with
		// different values, since map keys are case sensitive.
		assertEquals("1", sent.get("drvicetype"));
		assertEquals("1.0.0", sent.get("clientVersion"));
		assertEquals("100", sent.get("clientversion"));
		assertEquals("abc", sent.get("usertoken"));
		assertEquals("3", sent.get("provinceid"));
		// Six distinct names are expected: the five checked above and one more.
		assertEquals(6, sent.size());

		// The URL is expected to be the base address, then the request's path, then a query string
		// that does not end in a dangling '&'.
		String url = new GetMenuNoticeRequest().generateGetUrl("http://host/ZMNVaccine/");
		assertTrue(url, url.startsWith("http://host/ZMNVaccine/getmenunotice?"));
		assertTrue(url, url.contains("usertoken=abc") && !url.endsWith("&"));
		try {
			// Putting a key the request already holds must throw IllegalArgumentException.
			// Reaching the empty catch is the passing case.
			request.safePutParams("usertoken", "other");
			fail("a key may be sent only once");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void failedCallsAnswerWithTheirErrorCode() throws Exception {
		// A path the server does not serve is expected to return JSON whose ERROR_TYPE is the
		// server-error code.
		String missing = HttpRequest.httpRequestPost(new HttpPost(server.url() + "noSuchAddress"));
		assertEquals(ErrorCode.ERROR_CODE_SERVER_ERROR, new JSONObject(missing).getString("ERROR_TYPE"));
		// Nothing listens on port 1 of the loopback address, so the connection is refused. The
		// test expects isSuccess as the string "false" and ERROR_TYPE as the network-error code.
		String refused = HttpRequest.httpRequestGet(new HttpGet("http://127.0.0.1:1/ZMNVaccine/getVaccines"));
		assertEquals("false", new JSONObject(refused).getString("isSuccess"));
		assertEquals(ErrorCode.ERROR_CODE_NET, new JSONObject(refused).getString("ERROR_TYPE"));
	}

	@Test
	public void dosesOfAProvinceComeFromTheServer() throws Exception {
		final GetDoseClientByProvinceIdResponse response = new GetDoseClientByProvinceIdResponse();
		final String[] error = new String[1];
		// Each callback records one outcome: updateUi parses the raw data into the response, and
		// handleErrorData keeps the error text.
		new HttpHomeLoadDataTask(app(), new IUpdateData() {
			@Override
			public void updateUi(Object data) {
				response.paseRespones(data.toString());
			}

			@Override
			public void handleErrorData(String info) {
				error[0] = info;
			}
		}, "", false, false, "").execute(new GetDoseClientByProvinceIdRequest(1, "2026-06-01"));
		// The wait ends on either outcome, so a server error stops the wait and the assertions
		// below fail, rather than the test waiting for data that never comes.
		waitUntil(() -> !response.list.isEmpty() || error[0] != null);
		assertNotNull(response.client.uuid_client_id);
		// Province 1 is expected to yield 13 doses, with the hepatitis B vaccine first.
		assertEquals(13, response.list.size());
		assertEquals("乙肝疫苗", response.list.get(0).getVaccineDesc());
		// the 五联 dose replaces two vaccines: its relation ids are kept joined by ':'
		assertEquals("1:2", response.list.get(12).getvRelationList());
	}
}
