/*
 * Turns an activity's window into a bitmap and writes a bitmap to a PNG file. The two calls are
 * independent, so a caller passes the shot from takeScreenShot to savePicture.
 */
package com.pelrinor.weloopbtnotifition.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots for sharing.
 */
public class ScreenshotsShare {

	/** The activity's window as a bitmap. */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size, so it must run after layout: a view not yet
		// measured has width or height 0, and createBitmap throws on that.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Writes the bitmap as a PNG file dir/name. */
	public static void savePicture(Bitmap bitmap, String dir, String name) {
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e("ScreenshotsShare", "not saved: " + e);
		}
	}
}
