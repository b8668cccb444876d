package com.pelrinor.weloopbtnotifition.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Makes the status bar translucent and keeps the screen's root view below it.
 */
public class ActionBarSystemBarTint {

	public static void ActionBarSystemBarTintTransparent(Activity activity, View view) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		view.setFitsSystemWindows(true);
	}
}
