/*
 * Shows the static user_help layout and holds no other logic.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * The help screen: one help text.
 */
public class UserHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_help);
	}
}
