package com.pelrinor.weloopbtnotifition.util;

import android.content.Context;

import com.mtk.data.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's login answer.
 */
public class Resolve {

	/**
	 * Returns the user of a login answer with result "0" and saves it in the "user" prefs;
	 * null for any other result or an answer that is not JSON.
	 */
	public static User resolveMyInfo(Context context, String json) {
		try {
			JSONObject js = new JSONObject(json);
			if (!"0".equals(js.getString("result"))) {
				return null;
			}
			String[] keys = { "mid", "name", "email", "face", "sex", "height", "weight", "birth" };
			String[] values = new String[keys.length];
			for (int i = 0; i < keys.length; i++) {
				values[i] = js.optString(keys[i]);
				SharedPreUtil.savePre(context, "user", keys[i], values[i]);
			}
			return new User(values[0], values[1], values[2], values[3], values[4], values[5], values[6],
					values[7]);
		} catch (JSONException e) {
			return null;
		}
	}
}
