package com.pelrinor.weloopbtnotifition.util;

import android.util.Log;

import com.pelrinor.weloopbtnotifition.net.HTTPController;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat OAuth: trades the code that WeChat hands back for an access token, refreshes it and reads
 * the user's profile. Each call waits for its answer; the request itself runs on its own thread,
 * as Android allows no network on the main thread. A failed request or an error answer gives null.
 */
public class WXLoginGetInfo {
	private static final String TAG = "WXLoginGetInfo";
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	private String code;

	public void WXLoginUtil(String code) {
		this.code = code;
	}

	/** The token answer (access_token, refresh_token, openid ...) for the code. */
	public String getAccessToken() {
		return get("http://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret="
				+ APP_SECRET + "&code=" + encode(code) + "&grant_type=authorization_code");
	}

	/** A valid access token, got by refreshing. */
	public String getValidAccessToken(String refresh_token) {
		String answer = get("http://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + APP_ID
				+ "&grant_type=refresh_token&refresh_token=" + encode(refresh_token));
		try {
			return answer == null ? null : new JSONObject(answer).getString("access_token");
		} catch (JSONException e) {
			return null;
		}
	}

	/** The user's profile (nickname, headimgurl ...). */
	public String getUserInfo(String access_token, String openid) {
		return get("http://api.weixin.qq.com/sns/userinfo?access_token=" + encode(access_token) + "&openid="
				+ encode(openid));
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	private static String get(final String url) {
		final String[] body = new String[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					body[0] = new String(HTTPController.read(new URL(url).openConnection().getInputStream()), "UTF-8");
				} catch (IOException e) {
					Log.e(TAG, url + ": " + e);
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			return null;
		}
		return body[0] == null || body[0].contains("\"errcode\"") ? null : body[0];
	}
}
