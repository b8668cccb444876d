package com.pelrinor.weloopbtnotifition.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * WeChat helpers.
 */
public class WXShearedUtil {
	private Context context;

	public WXShearedUtil(Context context, IWXAPI api) {
		this.context = context;
	}

	/** True when the package is installed on the phone. */
	public boolean isInstallWx(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
