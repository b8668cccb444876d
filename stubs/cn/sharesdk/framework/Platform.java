package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * STAND-IN for a ShareSDK platform (not served): share logs (tag "ShareSDK") what it is given.
 */
public class Platform {
	private final String name;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " share (sso disabled: " + ssoDisabled + "): " + params.toMap());
	}

	/** The parameters of one share: title, titleUrl, text, imagePath, comment, site, siteUrl, ... */
	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = new HashMap<String, Object>(params);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
