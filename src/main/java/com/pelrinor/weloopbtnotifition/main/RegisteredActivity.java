/*
 * A click checks that both fields are non-empty, then sends the encoded address and the MD5 of the
 * password to the register endpoint through HTTPController. The answer returns to handler on the
 * main thread. Result "0" shows success and closes, and anything else shows failure and leaves the
 * form for another try. Each tap sends a new request, so repeated taps can send several.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrinor.weloopbtnotifition.net.HTTPController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account on the server from an e-mail address and a password (sent as its MD5, as the
 * login sends it).
 */
public class RegisteredActivity extends AppCompatActivity {
	private static final int REGISTER = 1;
	private Toolbar toolbar;
	private EditText emailEt;
	private EditText pwdEt;
	private Button registerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		emailEt = (EditText) findViewById(R.id.registered_email_et);
		pwdEt = (EditText) findViewById(R.id.registered_password_et);
		registerBtn = (Button) findViewById(R.id.registered_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailEt.getText().toString().trim();
				String pwd = pwdEt.getText().toString().trim();
				// The values are trimmed first, so a field of only spaces counts as empty, and the
				// password is hashed without its outer spaces.
				if (email.equals("") || pwd.equals("")) {
					Toast.makeText(RegisteredActivity.this, R.string.user_password_null, Toast.LENGTH_SHORT).show();
					return;
				}
				// The address goes through Uri.encode so '@' or '+' stay inside the query value;
				// the MD5 string is sent as is.
				HTTPController.getInstance().getNetworkData("http://api.example/export/register.php?email="
						+ Uri.encode(email) + "&pwd=" + LoginActivity.MD5PWD(pwd), handler, REGISTER);
			}
		});
	}

	/**
	 * Runs on the main thread, where the activity was constructed, so toasts and finish can be
	 * called directly.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == REGISTER) {
				try {
					if (new JSONObject((String) msg.obj).getString("result").equals("0")) {
						Toast.makeText(getApplicationContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
						finish();
						// Returning here skips the failure toast below.
						return true;
					}
				} catch (JSONException e) {
				}
				// Reached for a non-zero result, a missing "result" key or unparsable JSON.
				Toast.makeText(getApplicationContext(), R.string.register_fail, Toast.LENGTH_SHORT).show();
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
