/*
 * A static network check built on ConnectivityManager; getActiveNetworkInfo returns null when
 * there is no default network, which gives false.
 */
package com.pelrinor.weloopbtnotifition.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/** True when the phone has a connected network. */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
