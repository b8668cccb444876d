// STAND-IN: WeChat sign-in/share service (WeChat Open SDK): WeChat's answer, carried in a Bundle.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseResp {
	private static final String TYPE = "wx_type";
	private static final String ERR_CODE = "wx_errcode";

	/**
	 * Lacks the SDK's ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5).
	 */
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	private int type;

	public BaseResp(Bundle bundle) {
		type = bundle.getInt(TYPE);
		errCode = bundle.getInt(ERR_CODE);
	}

	public int getType() {
		return type;
	}

	public void toBundle(Bundle bundle) {
		bundle.putInt(TYPE, getType());
		bundle.putInt(ERR_CODE, errCode);
	}
}
