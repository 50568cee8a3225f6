/*
 * Shows the signed-in user's reward list in a web view: on creation it titles the screen, reads
 * the stored user token, drops any plus signs and loads the reward-list endpoint with that token
 * appended.
 */
package com.nortaza.medical.android.client.more;

import android.os.Bundle;
import android.util.Log;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.share.BaseWebViewActivity;
import com.nortaza.medical.android.view.CommonTitleView;

public class NewGiftActivity extends BaseWebViewActivity{
	private static String BaseUrl = Constans.path + "getmyrewardlist4H5?usertoken=";

	private UserSharePrefence userSharePrefence;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}

	private void initView(){
		CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
		title.setTitle("我的奖品");
		userSharePrefence = new UserSharePrefence(NewGiftActivity.this);
		
		String url = null;
		String usertoken = userSharePrefence.getUserToken();
		// Every '+' is removed, so a token a+b is sent as ab; the token is otherwise appended
		// unencoded.
		if(usertoken.contains("+")){
			usertoken = usertoken.replace("+", "");
		}
		url = BaseUrl + usertoken;
		
		// Logs only the base path, not the token-bearing URL.
		Log.i("NewGiftActivity", BaseUrl);
		loadUrl(url);
	}
}
