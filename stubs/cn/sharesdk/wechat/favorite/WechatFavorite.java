// Stand-in for the ShareSDK WechatFavorite platform (not served): its name.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

	public static final String NAME = "WechatFavorite";
}
