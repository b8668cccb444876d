/*
 * Drives the About screen, and the screens it opens, under Robolectric, checking the started
 * intent, the latest dialog or the latest toast after a click. Tests set fields of the base
 * class's server before opening the activity. They use its idleUntil to wait until background work
 * has reached the main thread before asserting. Expected texts come from app resources through
 * toast().
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends StandInTestBase {

	private static AboutActivity about() {
		return Robolectric.setupActivity(AboutActivity.class);
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns and consumes the next started intent, or null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String toast(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void versionLabelShowsManifestVersion() {
		assertEquals("2.1.0 (beta)", ((TextView) about().findViewById(R.id.version_code)).getText().toString());
	}

	@Test
	public void newerVersionOffersDownloadOfServerUrl() throws Exception {
		// A latest code of 4 here and 3 in noNewerVersionSaysSo give opposite isLatestVersion
		// results, so the app's own version code lies between them.
		server.latestVersionCode = 4;
		AboutActivity a = about();
		click(a, R.id.versionRenewal_tv);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		// isLatestVersion is static, so the result of this check is read straight off the class.
		assertFalse(AboutActivity.isLatestVersion);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download intent is only started once the positive button has been handled, so the
		// test waits for it rather than reading it at once.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.example/download/app-4.apk", view.getDataString());
	}

	@Test
	public void noNewerVersionSaysSo() throws Exception {
		server.latestVersionCode = 3;
		click(about(), R.id.versionRenewal_tv);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(AboutActivity.isLatestVersion);
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(toast(R.string.version_latest_message), message.getText().toString());
	}

	@Test
	public void updateCheckWithoutNetworkToasts() {
		AboutActivity a = about();
		// With no active network the check must stop at a toast, without opening any dialog.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(a, R.id.versionRenewal_tv);
		assertEquals(toast(R.string.check_fail_message), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void feedbackIsSentAndKeptEmptyTextIsNot() throws Exception {
		Intent open = click(about(), R.id.feedback_tv);
		SuggestionFeedBackActivity f = Robolectric.buildActivity(SuggestionFeedBackActivity.class, open).setup().get();
		// An empty body must be refused with a toast and not sent.
		f.findViewById(R.id.feedback_send_btn).performClick();
		assertEquals(toast(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.feedback_content_et)).setText("Bigger font, please & thanks");
		// After this send the activity finishes, and server.feedback must hold exactly the typed
		// text, ampersand and all.
		f.findViewById(R.id.feedback_send_btn).performClick();
		idleUntil(() -> f.isFinishing());
		assertEquals(toast(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bigger font, please & thanks"), server.feedback);
	}

	@Test
	public void privacyPageFollowsLanguage() throws Exception {
		Intent open = click(about(), R.id.privacy_policy_tv);
		// Each row gives qualifiers and the URL the WebView must load: zh-rTW loads the ZH page,
		// fi loads the US page, and de loads nothing. Each row builds a new activity from the same
		// intent.
		String[][] cases = { { "zh-rTW", "file:///android_asset/about_ZH.htm" },
				{ "fi", "file:///android_asset/about_US.htm" }, { "de", null } };
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
			assertEquals(c[0], c[1], shadowOf((WebView) p.findViewById(R.id.webwiew)).getLastLoadedUrl());
		}
		// Opening both assets fails the test with an IOException if either page is absent.
		RuntimeEnvironment.getApplication().getAssets().open("about_ZH.htm").close();
		RuntimeEnvironment.getApplication().getAssets().open("about_US.htm").close();
	}

	@Test
	public void watchMallIsNotSupported() {
		click(about(), R.id.watch_mall_tv);
		assertEquals(toast(R.string.no_support), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backArrowClosesEachScreen() {
		for (Class<? extends Activity> c : Arrays.asList(AboutActivity.class, PrivacyPolicyActivity.class,
				SuggestionFeedBackActivity.class)) {
			Activity a = Robolectric.setupActivity(c);
			// Toolbar's navigation arrow is an ImageButton child, so every ImageButton in the bar
			// is clicked. Each of the three screens must then be finishing.
			ViewGroup bar = (Toolbar) a.findViewById(R.id.toolbar);
			for (int i = 0; i < bar.getChildCount(); i++) {
				View v = bar.getChildAt(i);
				if (v instanceof ImageButton) {
					v.performClick();
				}
			}
			assertTrue(c.getSimpleName(), a.isFinishing());
		}
	}
}
