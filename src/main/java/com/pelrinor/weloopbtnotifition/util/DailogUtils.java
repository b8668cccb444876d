/*
 * Two static dialogs for the results of HttpToService's update check. doNewVersionUpdate reads
 * HttpToService.downloadUrl only when confirm is tapped, so it relies on the check having set that
 * field first. notNewVersionUpdate only informs. The null cancel listener just dismisses.
 */
package com.pelrinor.weloopbtnotifition.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.pelrinor.weloopbtnotifition.main.R;
import com.pelrinor.weloopbtnotifition.net.HttpToService;

/**
 * The update check's dialogs.
 */
public class DailogUtils {

	/** Offers the newer version; confirm opens the download address the server gave. */
	public static void doNewVersionUpdate(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.version_update_title)
				.setMessage(R.string.version_update_message)
				.setPositiveButton(R.string.version_update_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW on the parsed address lets the system pick an app, such as a
						// browser, to fetch the download.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpToService.downloadUrl)));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** Says that there is no newer version. */
	public static void notNewVersionUpdate(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.version_update_title)
				.setMessage(R.string.version_latest_message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
