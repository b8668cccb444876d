/*
 * Tests the daily step-goal screen. It highlights one of the low, common and high intensity labels
 * for the goal on its dial. When the toolbar's sure action is chosen, it saves the step count and
 * dial angle to the "goalstepfiles" preferences. The activity listens for dial picks through a
 * registered MsgReceiver, so the main looper is idled after a touch. No such receiver may stay
 * registered once the screen is destroyed.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrinor.weloopbtnotifition.view.GoalStepDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetGoalStepActivityTest {
	/**
	 * Text colour of the highlighted intensity label; unpicked labels are expected in #999999.
	 */
	private static final int PICKED = Color.parseColor("#79CDCD");

	private static SharedPreferences goal() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("goalstepfiles", Context.MODE_PRIVATE);
	}

	private static int color(SetGoalStepActivity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void savedGoalBandIsShownAndSureBeforeAPickKeepsIt() {
		// commit writes the goal synchronously before the activity is built and reads it.
		goal().edit().putInt("setgoalstepcount", 16000).commit();
		ActivityController<SetGoalStepActivity> c = Robolectric.buildActivity(SetGoalStepActivity.class).setup();
		SetGoalStepActivity a = c.get();
		assertEquals(PICKED, color(a, R.id.high_intensity_tv));
		assertEquals(Color.parseColor("#999999"), color(a, R.id.low_intensity_tv));
		// the dial's pick is still on its way; a second tap before the screen closes
		Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
		menu.performIdentifierAction(R.id.action_step_sure, 0);
		menu.performIdentifierAction(R.id.action_step_sure, 0);
		c.destroy();
		// The double tap leaves the saved pair intact: 16000 steps with 192 degrees. This fits the
		// 7500 at 90 degrees of the dial test, 0.012 degrees per step.
		assertEquals(16000, goal().getInt("setgoalstepcount", 0));
		assertEquals(192f, goal().getFloat("setgoalangle", 0), 0.01);
	}

	@Test
	public void backWithoutSureStopsListeningToTheDial() {
		Robolectric.buildActivity(SetGoalStepActivity.class).setup().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// No receiver of that type may remain registered after destroy.
			assertFalse(w.broadcastReceiver instanceof SetGoalStepActivity.MsgReceiver);
		}
	}

	@Test
	public void dialPicksGoalAndSureSavesIt() {
		SetGoalStepActivity a = Robolectric.setupActivity(SetGoalStepActivity.class);
		View dial = a.findViewById(R.id.goal_step_dial);
		// Laying the dial out at 200 by 200 fixes its centre at 100,100 for the touch below.
		dial.layout(0, 0, 200, 200);
		long t = SystemClock.uptimeMillis();
		// right of the centre: a quarter turn, 7500 steps
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 190, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PICKED, color(a, R.id.common_intensity_tv));
		assertEquals(Color.parseColor("#999999"), color(a, R.id.low_intensity_tv));
		((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_step_sure, 0);
		// The toast appends the saved count after a colon.
		assertEquals(a.getString(R.string.save_successfully) + ":7500", ShadowToast.getTextOfLatestToast());
		assertEquals(7500, goal().getInt("setgoalstepcount", 0));
		assertEquals(90f, goal().getFloat("setgoalangle", 0), 0.01);
		assertTrue(a.isFinishing());
	}
}
