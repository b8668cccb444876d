/*
 * A click sends the trimmed suggestion, together with the "mid" value stored under "user"
 * preferences, to the feedback endpoint through HTTPController. The answer returns to handler on
 * the main thread. Result "0" shows success and closes, and anything else shows failure and keeps
 * the text for another try. A failed request sends no message, so no toast appears then.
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
import com.pelrinor.weloopbtnotifition.util.SharedPreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's suggestion to the server, which keeps it.
 */
public class SuggestionFeedBackActivity extends AppCompatActivity {
	private static final int FEEDBACK = 1;
	private Toolbar toolbar;
	private EditText contentEt;
	private Button sendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_feedback);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		contentEt = (EditText) findViewById(R.id.feedback_content_et);
		sendBtn = (Button) findViewById(R.id.feedback_send_btn);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString().trim();
				// Trimming first makes text of only spaces count as empty, so no request is sent
				// for it.
				if (content.equals("")) {
					Toast.makeText(SuggestionFeedBackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				// Read at each click, so it reflects the preferences at the time of sending.
				String mid = SharedPreUtil.readPre(SuggestionFeedBackActivity.this, "user", "mid");
				// mid is appended as read while the content goes through Uri.encode, so spaces,
				// '&' or '=' in the text stay one query value.
				HTTPController.getInstance().getNetworkData("http://api.example/export/feedback.php?mid=" + mid
						+ "&content=" + Uri.encode(content), handler, FEEDBACK);
			}
		});
	}

	/**
	 * Constructed with the activity on the main thread, so toasts and finish run there.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == FEEDBACK) {
				try {
					if (new JSONObject((String) msg.obj).getString("result").equals("0")) {
						Toast.makeText(getApplicationContext(), R.string.feedback_success, Toast.LENGTH_SHORT).show();
						finish();
						// Returning here skips the failure toast below.
						return true;
					}
				} catch (JSONException e) {
				}
				// Reached for a non-zero result, a missing "result" key or unparsable JSON.
				Toast.makeText(getApplicationContext(), R.string.feedback_fail, Toast.LENGTH_SHORT).show();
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
