/*
 * Hides the ShareSDK logo when the authorization page is created.
 */
package com.nortaza.medical.android.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareSdkAuthorizeAdapter extends AuthorizeAdapter {
	
    @Override
    public void onCreate() {
        hideShareSDKLogo();
    }
	
}
