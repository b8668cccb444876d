// STAND-IN: WeChat sign-in service (WeChat Open SDK): the sign-in request and its answer, whose
// token is the code to trade for an access token.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
	static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		private static final String TOKEN = "wx_token";
		public String token;

		public Resp(Bundle bundle) {
			super(bundle);
			token = bundle.getString(TOKEN);
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString(TOKEN, token);
		}
	}
}
