// Stand-in for the ShareSDK sharing and sign-in SDK (not served): the sign-in page's hooks; no page shows here.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	protected void hideShareSDKLogo() {
	}
}
