// STAND-IN: ShareSDK WeChat share service: the screen WeChat opens in the app; the share service
// that would hand it WeChat's messages is not rebuilt.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
