// STAND-IN: WeChat sign-in/share service (WeChat Open SDK). There is no WeChat app: a sign-in request
// is granted at once, with a code derived from the app id, scope and state, and the answer goes to
// the app's .wxapi.WXEntryActivity in the intent's extras, as WeChat would send it.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				SendAuth.Req auth = (SendAuth.Req) req;
				SendAuth.Resp resp = new SendAuth.Resp(new Bundle());
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.token = "WC" + Integer.toHexString((registeredId + ":" + auth.scope + ":" + auth.state).hashCode());
				Bundle extras = new Bundle();
				resp.toBundle(extras);
				Intent intent = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXEntryActivity").putExtras(extras);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent.getExtras();
				if (extras == null) {
					return false;
				}
				BaseResp resp = new BaseResp(extras);
				handler.onResp(resp.getType() == SendAuth.TYPE ? new SendAuth.Resp(extras) : resp);
				return true;
			}
		};
	}
}
