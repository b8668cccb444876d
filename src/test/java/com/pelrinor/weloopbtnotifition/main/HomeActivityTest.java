/*
 * Checks that the launcher entry opens HomeActivity and that opening it starts MainService. It
 * also checks that each button starts the expected screen, taking the buttons as the children of
 * the content view's first child, in order. Each started screen must then set up from that intent
 * without finishing. The first two buttons both open EverydayDataActivity and differ only in their
 * "type" extra.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.mtk.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherStartsServiceAndEachButtonOpensItsScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		assertEquals(MainService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

		// The order must follow the button order in the layout. Indexes 0 and 1 name the same
		// class and are told apart by the "type" check below.
		Class<?>[] screens = { EverydayDataActivity.class, EverydayDataActivity.class, CommonTrajectoryActivity.class,
				LookBluetoothEquipmentActivity.class, MyDataActivity.class, LoginActivity.class,
				NewFishGudieActivity.class, AboutActivity.class };
		ViewGroup buttons = (ViewGroup) home.findViewById(android.R.id.content);
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < screens.length; i++) {
			buttons.getChildAt(i).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Building each target from the intent HomeActivity actually sent proves the screen
			// accepts it without closing itself at once.
			assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get().isFinishing());
			if (i < 2) {
				assertEquals(i == 0 ? "movement" : "sleep", started.getStringExtra("type"));
			}
		}
	}
}
