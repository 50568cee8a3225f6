// Stand-in for the ShareSDK sharing and sign-in SDK (not served): showUser signs in with the account
// of the Java system properties sharesdk.account.id and sharesdk.account.name, and reports an error
// to the listener when none is set.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	private final String mName;
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (mListener == null)
			return;
		String id = System.getProperty("sharesdk.account.id");
		String name = System.getProperty("sharesdk.account.name", "");
		if (id == null) {
			mListener.onError(this, 0, new UnsupportedOperationException("no " + mName + " account"));
			return;
		}
		HashMap<String, Object> user = new HashMap<String, Object>();
		if (mName.equals("QZone")) {
			user.put("figureurl_qq_1", "avatar/" + id + "/30");
			user.put("nickname", name);
		} else if (mName.equals("SinaWeibo")) {
			user.put("id", id);
			user.put("name", name);
		} else {
			user.put("unionid", id);
			user.put("nickname", name);
		}
		mListener.onComplete(this, 0, user);
	}

	public void removeAccount() {
	}
}
