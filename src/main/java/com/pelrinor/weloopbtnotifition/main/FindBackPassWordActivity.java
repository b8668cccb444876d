/*
 * Shows the address from extra "emali" and at once requests the reset through HTTPController. The
 * answer reaches handler as a String, and a toast and finish follow whatever it says. If the
 * request fails, HTTPController sends nothing, so the screen stays open until the user goes back.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.weloopbtnotifition.net.HTTPController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to reset the password of the account with the e-mail address in extra "emali",
 * tells the result and closes.
 */
public class FindBackPassWordActivity extends AppCompatActivity {
	private static final int FIND_PASSWORD = 1;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_back_password);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		String email = getIntent().getStringExtra("emali");
		((TextView) findViewById(R.id.findpwd_email_tv)).setText(email);
		// Uri.encode escapes characters such as '@' and '+' so the address stays one query value.
		HTTPController.getInstance().getNetworkData("http://api.example/export/findpwd.php?email="
				+ Uri.encode(email), handler, FIND_PASSWORD);
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages run there, where
	 * toasts and finish belong.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == FIND_PASSWORD) {
				// Failure is the default, so a missing "result" key or unparsable JSON, both of
				// which throw JSONException, also reports failure.
				int result = R.string.findpwd_fail;
				try {
					// Only a result of "0" counts as success.
					if (new JSONObject((String) msg.obj).getString("result").equals("0")) {
						result = R.string.findpwd_success;
					}
				} catch (JSONException e) {
				}
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
				finish();
			}
			return true;
		}
	});

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home is the toolbar's back arrow set in onCreate.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
