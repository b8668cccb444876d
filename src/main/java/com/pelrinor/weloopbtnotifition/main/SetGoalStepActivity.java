/*
 * Lets the user pick a daily step goal and saves it. onCreate looks up the views in init.
 * firstSetSelect then loads the saved goal and dial angle from the "goalstepfiles" preferences and
 * highlights one of three intensity tiers. Only after that is MsgReceiver registered; its
 * broadcasts update stepcount and angle and re-highlight the tier through threeImgShow. The
 * toolbar's confirm item writes both values back under the same keys, closes the screen and
 * unregisters the receiver, while the back arrow closes without saving.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;
import com.pelrinor.weloopbtnotifition.view.GoalStepDialView;

public class SetGoalStepActivity extends AppCompatActivity {
	public  String TAG = SetGoalStepActivity.class.getSimpleName();
	private Toolbar toolbar;
	private LinearLayout mlinearLayout;



	private ImageView lowimg,commonimg,highimg;
	private TextView lowintensitytv,commonintensitytv,highintensitytv;
	/**
	 * Static, so the value lives on the class rather than on a screen instance; it holds the goal
	 * being edited and is what the confirm item saves.
	 */
	public static int  stepcount;
	private MsgReceiver msgReceiver;
	/**
	 * Dial angle in degrees, saved next to the step count so the dial position can be restored
	 * with it.
	 */
	private float angle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_user_goalstep_information);

		// Views must be looked up before firstSetSelect and the receiver touch them.
		init();
		firstSetSelect();
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_action");
		// From here on any "broadcast_action" intent carrying a step count updates the selection;
		// the receiver is removed either on confirm or in onDestroy.
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * Reads the saved goal, defaulting to 5000 steps, and highlights its tier with the same bounds
	 * as threeImgShow; unlike that method it does not first reset the other two tiers.
	 */
	private void firstSetSelect() {
		SharedPreferences mPreferences = getSharedPreferences(
				"goalstepfiles",
				Context.MODE_WORLD_READABLE);
		int goalstepselect = mPreferences.getInt(
				"setgoalstepcount", 5000);
		stepcount = goalstepselect;
		// When no angle was saved, one is derived as the goal's share of
		// GoalStepDialView.MAX_STEPS spread over a full 360-degree turn.
		angle = mPreferences.getFloat("setgoalangle", goalstepselect * 360f / GoalStepDialView.MAX_STEPS);

		// Tiers: up to 5000 is low, 5001 to 15000 is common, above 15000 is high; for example 8000
		// highlights common.
		if (goalstepselect <= 5000) {

			lowimg.setImageBitmap(BitmapFactory.decodeResource(
					SetGoalStepActivity.this.getResources(),
					R.drawable.settings_goal_low_pressed));
			lowintensitytv.setTextColor(Color.parseColor("#79CDCD"));
		} else if (goalstepselect > 5000
				&& goalstepselect <= 15000) {
			commonintensitytv.setTextColor(Color.parseColor("#79CDCD"));
			commonimg.setImageBitmap(BitmapFactory.decodeResource(
					SetGoalStepActivity.this.getResources(),
					R.drawable.settings_goal_common_pressed));

		} else {
			highintensitytv.setTextColor(Color.parseColor("#79CDCD"));
			highimg.setImageBitmap(BitmapFactory.decodeResource(
					SetGoalStepActivity.this.getResources(),
					R.drawable.settings_goal_high_pressed));
		}
	}

	private void init(){
		mlinearLayout = (LinearLayout) findViewById(R.id.re_goalsetpset);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar must become the support action bar so the menu is inflated onto it and the
		// home arrow reaches onOptionsItemSelected.
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);


		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//沉侵状态栏
			ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(SetGoalStepActivity.this,mlinearLayout);
		}

		toolbar.setOnMenuItemClickListener(onMenuItemClick);
		lowintensitytv = (TextView)findViewById(R.id.low_intensity_tv);
		commonintensitytv = (TextView)findViewById(R.id.common_intensity_tv);
		highintensitytv = (TextView)findViewById(R.id.high_intensity_tv);

		lowimg = (ImageView)findViewById(R.id.low_intensity_img);
		commonimg = (ImageView)findViewById(R.id.common_intensity_img);
		highimg = (ImageView)findViewById(R.id.high_intensity_img);



	}
	/**
	 * Puts all three tiers back to their normal grey look, then highlights the one the given count
	 * falls in, so exactly one tier is highlighted afterwards; for example 20000 fails both
	 * earlier tests and highlights high.
	 */
	private void threeImgShow(int stepcount){
		lowintensitytv.setTextColor(Color.parseColor("#999999"));
		commonintensitytv.setTextColor(Color.parseColor("#999999"));
		highintensitytv.setTextColor(Color.parseColor("#999999"));

		lowimg.setImageBitmap(BitmapFactory.decodeResource(
				SetGoalStepActivity.this.getResources(),
				R.drawable.settings_goal_low_normal));
		commonimg.setImageBitmap(BitmapFactory.decodeResource(
				SetGoalStepActivity.this.getResources(),
				R.drawable.settings_goal_common_normal));
		highimg.setImageBitmap(BitmapFactory.decodeResource(
				SetGoalStepActivity.this.getResources(),
				R.drawable.settings_goal_high_normal));

		if (stepcount <= 5000) {

			lowimg.setImageBitmap(BitmapFactory.decodeResource(
					SetGoalStepActivity.this.getResources(),
					R.drawable.settings_goal_low_pressed));
			lowintensitytv.setTextColor(Color.parseColor("#79CDCD"));
		} else if (stepcount > 5000
				&& stepcount <= 15000) {
			commonintensitytv.setTextColor(Color.parseColor("#79CDCD"));
			commonimg.setImageBitmap(BitmapFactory.decodeResource(
					SetGoalStepActivity.this.getResources(),
					R.drawable.settings_goal_common_pressed));

		} else {
			highintensitytv.setTextColor(Color.parseColor("#79CDCD"));
			highimg.setImageBitmap(BitmapFactory.decodeResource(
					SetGoalStepActivity.this.getResources(),
					R.drawable.settings_goal_high_pressed));
		}

	}

	@Override
	public void onResume() {
		super.onResume();




	}
	@Override
	public void onDestroy(){
		// Null when the confirm item already unregistered it; unregistering the same receiver
		// twice would throw IllegalArgumentException.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Back arrow leaves without writing anything to the preferences.
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Handles the toolbar menu; every click, whatever the item, ends by unregistering the
	 * receiver.
	 */
	private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			String msg = "";
			switch (menuItem.getItemId()) {
				case R.id.action_step_sure:



					Log.e(TAG,"menuItem stepcount = "+stepcount);


					msg = getString(R.string.save_successfully)+":"+stepcount;
					SharedPreferences goalStePreferences = getSharedPreferences(
							"goalstepfiles",
							Context.MODE_WORLD_READABLE);
					// commit writes synchronously, so both values are stored before finish runs.
					SharedPreferences.Editor editor = goalStePreferences.edit();
					editor.putInt("setgoalstepcount", stepcount);
					editor.putFloat("setgoalangle", angle);

					editor.commit();
					finish();


					break;

				default:
					break;
			}

			// Only the confirm item sets a message, so other items show no toast.
			if (!msg.equals("")) {
				Toast.makeText(SetGoalStepActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
			// Cleared to null so onDestroy skips a second unregister.
			if (msgReceiver != null) {
				unregisterReceiver(msgReceiver);
				msgReceiver = null;
			}
			return true;
		}
	};
	/**
	 * The "stepcount" extra must be a decimal integer string, since Integer.parseInt throws on
	 * null or other text; a missing "stepangle" extra yields 360.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stepCountText = intent.getStringExtra("stepcount");
			angle=intent.getFloatExtra("stepangle",360f);
			stepcount=Integer.parseInt(stepCountText);
			threeImgShow(stepcount);

		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sure, menu);
		return true;
	}

}
