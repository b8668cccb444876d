// STAND-IN: QQ sign-in service (Tencent QQ SDK) profile: a nickname and photo address derived from
// the token's openid, answered at once.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		String openid = token.getOpenId();
		try {
			JSONObject answer = new JSONObject();
			answer.put("ret", 0);
			answer.put("nickname", "QQ " + openid.substring(2));
			answer.put("figureurl_qq_2", "http://www.login-server.example/member/faces/big/" + openid + ".png");
			listener.onComplete(answer);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
