package com.pelrinor.weloopbtnotifition.net;

import android.content.Context;
import android.util.Log;

import com.pelrinor.weloopbtnotifition.main.AboutActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Asks the server for the newest version and compares its versionCode with the app's. Sets
 * AboutActivity.isLatestVersion and sends what 1 (a newer version exists) or 2 (none) to the
 * AboutActivity that started it. A failed check sends nothing.
 */
public class HttpToService extends Thread {
	private static final String TAG = "HttpToService";
	private static final String VERSION_URL = "http://api.example/export/version.php";
	/** The download address of the newest version, as the server gave it. */
	public static String downloadUrl;
	private Context context;

	public HttpToService(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(VERSION_URL).openConnection().getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			int serverCode = json.getInt("versionCode");
			downloadUrl = json.getString("url");
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			AboutActivity.isLatestVersion = serverCode <= versionCode;
			((AboutActivity) context).myHandler.sendEmptyMessage(AboutActivity.isLatestVersion ? 2 : 1);
		} catch (Exception e) {
			Log.e(TAG, VERSION_URL + ": " + e);
		}
	}
}
