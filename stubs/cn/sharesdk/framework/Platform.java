// Stand-in for the ShareSDK sharing and sign-in SDK (not served): no third-party sign-in here, so
// showUser reports an error to the listener.
package cn.sharesdk.framework;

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
		if (mListener != null)
			mListener.onError(this, 0, new UnsupportedOperationException("no " + mName + " sign-in"));
	}

	public void removeAccount() {
	}
}
