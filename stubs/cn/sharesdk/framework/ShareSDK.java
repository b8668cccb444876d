package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * STAND-IN for the ShareSDK share service (not served): a plain list of platforms whose share logs what it is given.
 */
public class ShareSDK {
	private static final String[] NAMES = { "Wechat", "WechatMoments", "QQ" };
	private static LinkedHashMap<String, Platform> platforms;

	public static void initSDK(Context context) {
		if (platforms == null) {
			platforms = new LinkedHashMap<String, Platform>();
			for (String name : NAMES) {
				platforms.put(name, new Platform(name));
			}
		}
	}

	public static Platform[] getPlatformList() {
		return platforms.values().toArray(new Platform[0]);
	}
}
