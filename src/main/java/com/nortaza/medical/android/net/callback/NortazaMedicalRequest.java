/*
 * Builds one server request from a command tag plus a string parameter map. The constructor fills
 * the map with the shared client parameters. Callers and subclasses add more through
 * safePutParams, which rejects any key already present. The generate methods turn the map into
 * either a GET URL with encoded values or a POST list of raw pairs, and each first runs
 * addParamsInSubclass, so subclass parameters are only added at that point.
 */
package com.nortaza.medical.android.net.callback;

import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.util.Logger;
import com.nortaza.medical.android.util.NortazaUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 网络请求基类
 * 1. 会自动把公共参数(drvicetype, clientVersion, usertoken, clientversion) 添加到请求体中
 * 2. 命令字通过构造方法传入，子类可重写 addParamsInSubclass() 来添加特定参数
 *
 */
public class NortazaMedicalRequest {
	private static final String KEY_CLIENT_TYPE = "drvicetype";
	private static final String KEY_CLIENT_VERSION = "clientVersion";
	private static final String KEY_USER_TOKEN = "usertoken";
	public static final String KEY_CHILD_ID = "childrenId";
	private static final String KEY_NEW_CLIENT_VERSION = "clientversion";
	private static final String KEY_CHILD_IDS = "childrenIds";
	
	
	/**命令字 在 Constans里定义*/
	private Constans.FunctionTagTable mTag;
	
	/**
	 * 命令字外的请求参数(帐号，密码等) key表示参数名称，value表示参数值
	 * 不需要将命令字作为Item添加进mBasicHeaders中
	 */
	private HashMap<String, String> mBasicHeaders;


	/**
	 * 
	 * @param tag 命令字
	 */
	public NortazaMedicalRequest(Constans.FunctionTagTable tag) {
		this.mTag = tag;
		setupBasicHeader();
	}
	
	/**
	 * Runs once from the constructor; the four shared keys are distinct, so none of these puts can
	 * throw. The second version key drops every dot from the version name, so "1.2.0" becomes
	 * "120".
	 */
	private void setupBasicHeader() {
		mBasicHeaders = new HashMap<String, String>();
		//下面是请求的公共参数
		safePutParams(KEY_CLIENT_TYPE, "1");
		safePutParams(KEY_CLIENT_VERSION, NortazaUtility.getClientVersionName());
		safePutParams(KEY_USER_TOKEN, NortazaUtility.getUserToken());
		safePutParams(KEY_NEW_CLIENT_VERSION, NortazaUtility.getClientVersionName().replace(".", ""));
	}
	
	/**
	 * 批量添加参数
	 * @param params
	 */
	public void safePutParams(Map<String, String> params) {
		// A null map is ignored. Keys go in one at a time, so a duplicate throws after the keys
		// before it are already stored.
		if (null != params) {
			final Set<String> set = params.keySet();
			for(String key : set) {
				final String value = params.get(key);
				safePutParams(key, value);
			}
		}
	}

	/**
	 * 安全存入参数 ，检查是否已经存在该key-value的参数,防止重复添加
	 * @param key header key
	 * @param value header value
	 */
	public void safePutParams(String key, String value) {
		// A repeated key is an error rather than an overwrite; the exception message shows both
		// the stored pair and the new pair.
		if (mBasicHeaders.containsKey(key)) {
			String err = "header已经有{key="+key + "&value="+mBasicHeaders.get(key)+"}";
			err += "----想要添加的key-value为{key="+key + "&value="+value+"}    不能重复添加！！！";
			throw new IllegalArgumentException(err);
		} else {
			mBasicHeaders.put(key, value);
		}
	}
	
	/**
	 * 添加子类的特定参数
	 */
	public void addParamsInSubclass() { }
	
	/**
	 * 返回命令字
	 * @return
	 */
	public Constans.FunctionTagTable getFunctionTag() {
		return mTag;
	}
	
	/**
	 * 生成GET请求的最终URL地址
	 * @param endPoint
	 * @return
	 */
	public String generateGetUrl(String endPoint) {
		// This hook runs on every generate call. An override that adds keys through safePutParams
		// therefore makes a second generate call on the same object throw, so each object is
		// generated once.
		addParamsInSubclass();
		// Example: endPoint E, tag address A and pairs a=1, b="x y" give E + A + "?a=1&b=x+y",
		// with the last & cut off by the substring. Pair order follows HashMap iteration and is
		// not fixed, and a null value is written as the text null.
		String url = endPoint + mTag.getAddress();
		if (mBasicHeaders != null && !mBasicHeaders.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			sb.append("?");
			Set<Map.Entry<String, String>> entries = mBasicHeaders.entrySet();
			for (Map.Entry<String, String> item : entries) {
				sb.append(item.getKey()).append("=").append(encodeValue(item.getValue())).append("&");
			}
			url += sb.substring(0, sb.length() - 1);
		}
		Logger.d(NortazaMedicalRequest.class.getSimpleName(), "NortazaMedicalRequest url=" + url);
		return url;
	}
	
	/**
	 * 生成最后将要通过Post方式发送出去的请求数据实体
	 * @return List<NameValuePair> 请求数据
	 */
	public List<NameValuePair> generatePostEntity() {
		addParamsInSubclass();
		// Unlike the GET path, values go into the pairs as stored, without URL encoding.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Set<Map.Entry<String, String>> entries = mBasicHeaders.entrySet();
		for (Map.Entry<String, String> item : entries) {
			params.add(new BasicNameValuePair(item.getKey(), item.getValue()));
		}
		Logger.d(NortazaMedicalRequest.class.getSimpleName(), "NortazaMedicalRequest tag=" + mTag + "  params=" + params);
		return params;
	}
	
	/**
	 * The raw value is the fallback only if UTF-8 is unsupported, and the Java platform requires
	 * UTF-8 support.
	 */
	private static String encodeValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
}
