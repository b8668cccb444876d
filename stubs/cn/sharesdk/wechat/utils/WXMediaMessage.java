// STAND-IN: ShareSDK WeChat share service: a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public Object mediaObject;
}
