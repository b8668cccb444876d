// STAND-IN: QQ sign-in service (Tencent QQ SDK). No QQ app or server: login answers at once with an
// openid and access token derived from the app id and the scope asked for.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final String appId;
	private QQToken token;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		String openid = "qq" + Integer.toHexString((appId + ":" + scope).hashCode());
		token = new QQToken(openid, "QT" + Integer.toHexString((openid + ":" + scope).hashCode()));
		try {
			JSONObject answer = new JSONObject();
			answer.put("ret", 0);
			answer.put("openid", token.getOpenId());
			answer.put("access_token", token.getAccessToken());
			answer.put("expires_in", 7776000);
			listener.onComplete(answer);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token = null;
	}
}
