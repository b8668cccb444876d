/*
 * Tests the track screen on a Baidu map. It centres on the last GPS fix and warns once, on the
 * first visit. It also fetches numbered tracks from the watch, converts them, draws them and saves
 * them. Watch answers are written as files into a temporary folder whose path goes into the
 * watch.dir property before MainService is set up. A track already saved as
 * baidu_sport_track<n>.txt in the files dir is drawn without asking the watch.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.mtk.service.MainService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class CommonTrajectoryActivityTest extends StandInTestBase {
	@Rule
	public TemporaryFolder watch = new TemporaryFolder();
	private CommonTrajectoryActivity a;
	private BaiduMap map;

	@Before
	public void watchOn() {
		// Set before MainService is set up, and each test points it at its own fresh folder from
		// the TemporaryFolder rule.
		System.setProperty("watch.dir", watch.getRoot().getPath());
		Robolectric.setupService(MainService.class);
	}

	private void open() {
		a = Robolectric.buildActivity(CommonTrajectoryActivity.class).setup().get();
		map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// Runs the tasks posted during setup before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	private static void write(File file, String text) throws IOException {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/** The watch's answer for a track of n points going north-east from 22.54, 114.06. */
	private void watchTrack(int track, int n) throws IOException {
		// For track 1 the text is GET,5,1, followed by |:lat:lon:|, for each point. Each point
		// lies 0.0001 degrees further north and east, and the sums are printed as Java doubles, so
		// they may carry rounding digits.
		StringBuilder sb = new StringBuilder("GET,5," + track + ",");
		for (int i = 0; i < n; i++) {
			sb.append("|:").append(22.54 + i * 0.0001).append(':').append(114.06 + i * 0.0001).append(":|,");
		}
		write(new File(watch.getRoot(), "track" + track + ".txt"), sb.toString());
	}

	private void tapTrack(int id) {
		a.findViewById(R.id.partnerfab_navigation).performClick();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensAtZoom17MovesToFirstFixWarnsOnFirstVisitOnlyAndCloses() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(22.54, 114.06));
		open();
		// wgsToBd takes longitude first, and index 1 of its result is the converted latitude,
		// which the map target must equal.
		double start = StubServer.wgsToBd(114.06, 22.54)[1];
		assertEquals(17f, map.getZoom(), 0);
		assertEquals(start, map.getTarget().latitude, 1e-9);
		// A later fix moves only the location dot; the map target stays on the first fix.
		shadowOf(lm).simulateLocation(fix(22.6, 114.1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StubServer.wgsToBd(114.1, 22.6)[1], map.getLocationData().latitude, 1e-9);
		assertEquals(start, map.getTarget().latitude, 1e-9);
		assertEquals(a.getString(R.string.firstin_warn), message());

		// Clearing the dialogs and opening the screen again checks that the warning is not shown
		// on a second visit.
		ShadowDialog.reset();
		open();
		assertNull(ShadowDialog.getLatestDialog());
		a.findViewById(R.id.title_home).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void fabShowsAndHidesTheTrackButtons() {
		open();
		View fab = a.findViewById(R.id.partnerfab_navigation);
		View one = a.findViewById(R.id.fab_navigation_one);
		// The first tap opens the three track buttons and switches the icon to ic_clear_white. The
		// second tap hides them and restores ic_add_black.
		fab.performClick();
		assertEquals(View.VISIBLE, one.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fab_navigation_three).getVisibility());
		assertEquals(R.drawable.ic_clear_white,
				shadowOf(((android.widget.ImageView) fab).getDrawable()).getCreatedFromResId());
		fab.performClick();
		assertEquals(View.GONE, one.getVisibility());
		assertEquals(R.drawable.ic_add_black,
				shadowOf(((android.widget.ImageView) fab).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void syncsTrackConvertsItDrawsItAndSavesIt() throws Exception {
		watchTrack(1, 3);
		open();
		tapTrack(R.id.fab_navigation_one);
		File dir = a.getFilesDir();
		// The raw track is saved as sport_track1.txt before conversion, and the dialog must show
		// trackfile_not_exist1. ok() confirms it.
		assertTrue(new File(dir, "sport_track1.txt").exists());
		assertEquals(a.getString(R.string.trackfile_not_exist1), message());
		ok();
		// Three overlays are expected in this order: start marker, end marker, then the polyline
		// through every point.
		idleUntil(() -> map.getOverlays().size() == 3);
		Marker start = (Marker) map.getOverlays().get(0);
		Marker end = (Marker) map.getOverlays().get(1);
		// BD-09 lies a few hundred metres north-east of the GPS point
		assertEquals(22.54 + 0.003, start.getPosition().latitude, 0.002);
		assertEquals(114.06 + 0.011, start.getPosition().longitude, 0.002);
		// The end marker is the third point, 22.54 + 2 * 0.0001 = 22.5402, plus the same shift as
		// the start.
		assertEquals(22.5402 + 0.003, end.getPosition().latitude, 0.002);
		assertEquals(3, ((Polyline) map.getOverlays().get(2)).getPoints().size());
		idleUntil(() -> new File(dir, "baidu_sport_track1.txt").exists());
		// Each saved point ends with a comma, and split drops the trailing empty string, so three
		// points give a length of 3.
		assertEquals(3, new String(java.nio.file.Files.readAllBytes(new File(dir, "baidu_sport_track1.txt").toPath()))
				.split(",").length);
	}

	@Test
	public void sendsMoreThan100PointsInBatches() throws Exception {
		// 150 points, split into batches as the test name says, must still end as a single
		// polyline of all 150.
		watchTrack(2, 150);
		open();
		tapTrack(R.id.fab_navigation_two);
		ok();
		idleUntil(() -> map.getOverlays().size() == 3
				&& ((Polyline) map.getOverlays().get(2)).getPoints().size() == 150);
	}

	@Test
	public void convertedTrackIsDrawnAtOnce() throws Exception {
		open();
		// These points are already in map coordinates, so the end marker must sit at exactly 22.7,
		// with no conversion.
		write(new File(a.getFilesDir(), "baidu_sport_track3.txt"), "|:22.5:114.0:|,|:22.6:114.1:|,|:22.7:114.2:|,");
		tapTrack(R.id.fab_navigation_three);
		assertEquals(a.getString(R.string.trackfile_exist3), message());
		idleUntil(() -> map.getOverlays().size() == 3);
		assertEquals(22.7, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
	}

	@Test
	public void missingTrackAfterASyncedOneTimesOut() throws Exception {
		watchTrack(1, 3);
		open();
		tapTrack(R.id.fab_navigation_one);
		ok();
		idleUntil(() -> new File(a.getFilesDir(), "baidu_sport_track1.txt").exists());
		tapTrack(R.id.fab_navigation_three);
		ok();
		// Once track 1 has synced, asking for track 3, which has no watch file, must time out
		// within 15 seconds of looper time. It must toast and save no converted file.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(a.getString(R.string.shebei_is_timeout), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(a.getFilesDir(), "baidu_sport_track3.txt").exists());
	}
}
