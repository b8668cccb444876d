/*
 * Tests the day view of steps and sleep: totals, the chart, moving between days, the calendar, the
 * launcher buttons and sharing. A test writes a watch day file into the temporary watch.dir
 * folder. sync() then makes MainService request that date, after which the records can be read
 * back through SqliteControl. The activity takes type (movement or sleep) and date from its
 * intent.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mtk.service.MainService;
import com.pelrinor.weloopbtnotifition.util.SharedPreUtil;
import com.pelrinor.weloopbtnotifition.util.SqliteControl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EverydayDataActivityTest {
	@Rule
	public TemporaryFolder watch = new TemporaryFolder();
	private final Context app = RuntimeEnvironment.getApplication();
	private final String today = LocalDate.now().toString(), day1 = LocalDate.now().minusDays(1).toString(),
			day2 = LocalDate.now().minusDays(2).toString();
	private MainService service;

	@Before
	public void setUp() throws Exception {
		// SqliteControl caches a static helper. It is closed and cleared by reflection, so each
		// test opens the database afresh on its own Robolectric application.
		Field f = SqliteControl.class.getDeclaredField("instence");
		f.setAccessible(true);
		if (f.get(null) != null) {
			((SqliteControl) f.get(null)).close();
			f.set(null, null);
		}
		System.setProperty("watch.dir", watch.getRoot().getPath());
		// A non-empty mid in the "user" prefs counts as logged in, as shareNeedsLoginAndNetwork
		// shows by clearing it.
		SharedPreUtil.savePre(app, "user", "mid", "7");
		SharedPreUtil.savePre(app, "user", "weight", "50");
		service = Robolectric.buildService(MainService.class).create().get();
	}

	/** The watch's records of one day ("time,type,value,seconds" lines). */
	private void watchDay(String date, String... lines) throws Exception {
		// One file per day, named <date>.txt. For example, "<date> 08:30,0,400,600" is a type 0
		// (steps) record of 400 at 08:30, lasting 600 seconds.
		Files.write(new File(watch.getRoot(), date + ".txt").toPath(), String.join("\n", lines).getBytes());
	}

	private void sync(String date) {
		// Requests that day from the watch; the empty dataWrite call is what gets the day's
		// records stored.
		service.setRequest(date);
		service.dataWrite("", "");
	}

	private ActivityController<EverydayDataActivity> open(String type, String date) {
		Intent i = new Intent(app, EverydayDataActivity.class).putExtra("type", type).putExtra("date", date);
		return Robolectric.buildActivity(EverydayDataActivity.class, i).setup();
	}

	private static String text(EverydayDataActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static GraphicalView chart(EverydayDataActivity a) {
		return (GraphicalView) ((LinearLayout) a.findViewById(R.id.ll_everyday_statistics)).getChildAt(0);
	}

	private static void offline() {
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void stepsDayShowsTotalsAndChartOfThatDayOnly() throws Exception {
		// day1 holds two step records (400 + 600 = 1000) and one sleep record, which must stay out
		// of the step figures. day2's 9000 steps must not appear in day1.
		watchDay(day1, day1 + " 08:30,0,400,600", day1 + " 13:00,0,600,900", day1 + " 01:00,1,30,3600");
		watchDay(day2, day2 + " 09:00,0,9000,600");
		sync(day1);
		sync(day2);
		EverydayDataActivity a = open("movement", day1).get();
		assertEquals(day1, text(a, R.id.curdate_tv));
		assertEquals("1000", text(a, R.id.tv_everyday_step));
		// 600 for 1000 steps is 0.6 per step.
		assertEquals("600", text(a, R.id.tv_everyday_distance));
		assertEquals("31.08", text(a, R.id.tv_everyday_calorie));
		assertArrayEquals(new double[] { 400, 600 }, chart(a).getYValues(), 0);
		assertArrayEquals(new double[] { 4.0025, 6.005 }, chart(a).getXValues(), 1e-9);
	}

	@Test
	public void sleepDayShowsSleepChart() throws Exception {
		watchDay(day1, day1 + " 01:00,1,30,7200", day1 + " 03:00,1,250,3600");
		sync(day1);
		EverydayDataActivity a = open("sleep", day1).get();
		assertArrayEquals(new double[] { 1, 2, 1 }, chart(a).getYValues(), 0);
	}

	@Test
	public void previousDayAsksWatchStoresAndShowsIt() throws Exception {
		EverydayDataActivity a = open("sleep", today).get();
		// This file is written after the view opened on today, so the previous day's data can only
		// arrive by asking the watch when the button is pressed.
		watchDay(day1, day1 + " 01:00,1,30,7200", day1 + " 03:00,1,250,3600", day1 + " 10:00,0,500,600");
		a.findViewById(R.id.data_bt_downturning).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day1, text(a, R.id.curdate_tv));
		assertEquals("500", text(a, R.id.tv_everyday_step));
		// 7200 + 3600 seconds is 3.00 hours, and shallow plus deep, 1.24 + 1.76, adds up to it.
		assertEquals("3.00", text(a, R.id.tv_everyday_sleeptime));
		assertEquals("1.24", text(a, R.id.tv_everyday_shallowtime));
		assertEquals("1.76", text(a, R.id.tv_everyday_deeptime));
		assertEquals(3, chart(a).getYValues().length);
		assertEquals(2, SqliteControl.getInstance(app).getData(day1, 1).size());
		// getDate of a step record holds its value, here the 500 steps.
		assertEquals("500", SqliteControl.getInstance(app).getData(day1, 0).get(0).getDate());
	}

	@Test
	public void launcherOpensTodaysTotalsAndADayWithoutRecordsShowsZeros() throws Exception {
		watchDay(today, today + " 09:00,0,88,600", today + " 01:00,1,30,3000");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Children of the launcher's content root are its buttons: child 1 opens the sleep view
		// and child 0 the steps view, both on today.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick();
		EverydayDataActivity a = Robolectric.buildActivity(EverydayDataActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The single 3000-second sleep record is 3000 / 3600 = 0.83 hours to two decimals.
		assertEquals("0.83", text(a, R.id.tv_everyday_sleeptime));
		assertEquals("0.81", text(a, R.id.tv_everyday_shallowtime));
		assertEquals("0.03", text(a, R.id.tv_everyday_deeptime));
		buttons.getChildAt(0).performClick();
		a = Robolectric.buildActivity(EverydayDataActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("88", text(a, R.id.tv_everyday_step));
		// The day before today has no watch file, so the view must show 0 steps and an empty
		// chart.
		a.findViewById(R.id.data_bt_downturning).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", text(a, R.id.tv_everyday_step));
		assertEquals(0, chart(a).getYValues().length);
	}

	@Test
	public void withoutATypeItOpensWithoutAChart() {
		// With no extras, the date defaults to today and no chart view is added.
		EverydayDataActivity a = Robolectric.buildActivity(EverydayDataActivity.class).setup().get();
		assertEquals(today, text(a, R.id.curdate_tv));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.ll_everyday_statistics)).getChildCount());
	}

	@Test
	public void nextDayOnTodayIsRefused() {
		EverydayDataActivity a = open("movement", today).get();
		// Today is the latest day, so the next-day button must toast and leave the date unchanged.
		a.findViewById(R.id.data_bt_upturning).performClick();
		assertEquals(app.getString(R.string.tomorrow_no), ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(a, R.id.curdate_tv));
	}

	@Test
	public void offlineDayIsReadFromStore() throws Exception {
		watchDay(day1, day1 + " 10:00,0,700,600");
		watchDay(day2, day2 + " 10:00,0,300,600");
		sync(day1);
		sync(day2);
		// With no network, the previous day must be read from the database that sync filled, and
		// day2's 300 steps must not mix in.
		offline();
		EverydayDataActivity a = open("movement", today).get();
		a.findViewById(R.id.data_bt_downturning).performClick();
		assertEquals("700", text(a, R.id.tv_everyday_step));
		assertArrayEquals(new double[] { 700 }, chart(a).getYValues(), 0);
	}

	@Test
	public void dateTapOpensCalendarAndPickedDayIsLoaded() throws Exception {
		ActivityController<EverydayDataActivity> c = open("movement", today);
		c.get().findViewById(R.id.curdate_tv).performClick();
		Intent cal = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(CalendarAcitity.class.getName(), cal.getComponent().getClassName());
		CalendarAcitity picker = Robolectric.buildActivity(CalendarAcitity.class, cal).setup().get();
		// DatePicker months are 0-based, hence getMonthValue() - 1 below; setting the date must
		// finish the picker.
		LocalDate d = LocalDate.now().minusDays(2);
		watchDay(day2, day2 + " 10:00,0,250,600");
		((DatePicker) picker.findViewById(R.id.calendar_picker)).updateDate(d.getYear(), d.getMonthValue() - 1,
				d.getDayOfMonth());
		assertTrue(picker.isFinishing());
		// Pausing and resuming the day view makes it load the day picked in the calendar.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day2, text(c.get(), R.id.curdate_tv));
		assertEquals("250", text(c.get(), R.id.tv_everyday_step));
	}

	@Test
	public void shareNeedsLoginAndNetwork() {
		// An empty mid sends sharing to LoginActivity. With a mid but no network, sharing toasts
		// instead.
		SharedPreUtil.savePre(app, "user", "mid", "");
		EverydayDataActivity a = open("movement", today).get();
		shadowOf(a).clickMenuItem(R.id.action_share);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		SharedPreUtil.savePre(app, "user", "mid", "7");
		offline();
		shadowOf(a).clickMenuItem(R.id.action_share);
		assertEquals(app.getString(R.string.my_network_disconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSavesScreenshotAndPickedPlatformSharesIt() {
		EverydayDataActivity a = open("movement", today).get();
		shadowOf(a).clickMenuItem(R.id.action_share);
		// The screenshot must be written to this path under external storage before the list of
		// platforms is shown.
		File shot = new File(Environment.getExternalStorageDirectory(),
				"com.pelrinor.weloopbtnotifition.main/FundoCache/screenshot.png");
		assertTrue(shot.length() > 0);
		ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(null, 0, 0);
		// Picking the first platform must log a share whose title, text and image path point at
		// the saved screenshot.
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		assertTrue(shared, shared.contains("title=Share") && shared.contains("text=Shared")
				&& shared.contains("imagePath=" + shot.getPath()));
	}
}
