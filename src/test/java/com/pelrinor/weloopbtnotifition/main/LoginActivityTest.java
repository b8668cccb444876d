/*
 * Drives LoginActivity through email, registration, password reset, QQ and WeChat sign-in against
 * the inherited server, then checks the "user" preferences it writes. Server replies are awaited
 * with idleUntil. Input checks made before any request are asserted straight after the click. A
 * fresh LoginActivity is set up before each test and kept in controller, so a test can step it
 * through pause and resume.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;

import com.pelrinor.weloopbtnotifition.main.wxapi.WXEntryActivity;
import com.pelrinor.weloopbtnotifition.util.FileUtils;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginActivityTest extends StandInTestBase {
	private ActivityController<LoginActivity> controller;
	private LoginActivity login;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		login = controller.get();
	}

	/**
	 * Fills both fields and presses login. Only what the activity does synchronously has happened
	 * when this returns.
	 */
	private void logIn(String email, String pwd) {
		((EditText) login.findViewById(R.id.login_email_id)).setText(email);
		((EditText) login.findViewById(R.id.login_password_id)).setText(pwd);
		login.findViewById(R.id.login_button).performClick();
	}

	/**
	 * An empty result means the key was never written, which the tests read as not logged in.
	 */
	private String user(String key) {
		return login.getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Polls until the latest toast shows the string with this resource id, for replies that arrive
	 * asynchronously.
	 */
	private void waitForToast(int id) throws InterruptedException {
		idleUntil(() -> login.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emailLoginSavesUserAndCloses() throws Exception {
		server.addAccount("ann@mail.example", "secret", true);
		logIn("ann@mail.example", "secret");
		idleUntil(login::isFinishing);
		assertEquals(login.getString(R.string.email_login_success), ShadowToast.getTextOfLatestToast());
		assertEquals(server.findBy("email", "ann@mail.example").get("mid"), user("mid"));
		assertEquals("ann@mail.example", user("email"));
		// The account was added with only email, password and active flag, so 170 and the
		// __default.png face are the values a fresh account ends up with.
		assertEquals("170", user("height"));
		assertEquals("http://www.login-server.example/member/faces/big/__default.png", user("faceUrl"));
	}

	@Test
	public void emptyFieldsAreAskedFor() {
		logIn("", "");
		// Each toast is checked right after its click with no waiting, so the empty-field checks
		// run before any request. Each of the three cases (both empty, empty email, empty
		// password) gets its own message.
		assertEquals(login.getString(R.string.user_password_null), ShadowToast.getTextOfLatestToast());
		logIn("", "secret");
		assertEquals(login.getString(R.string.user_null), ShadowToast.getTextOfLatestToast());
		logIn("ann@mail.example", "");
		assertEquals(login.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void wrongPasswordAndInactiveAccountAreRefused() throws Exception {
		server.addAccount("ann@mail.example", "secret", true);
		server.addAccount("bob@mail.example", "secret", false);
		logIn("ann@mail.example", "wrong");
		// Ann is active but gives the wrong password. Bob gives the right password but was added
		// inactive. Each gets a different refusal and neither is logged in.
		waitForToast(R.string.email_login_fail);
		logIn("bob@mail.example", "secret");
		waitForToast(R.string.countnotactive);
		assertFalse(login.isFinishing());
		assertEquals("", user("mid"));
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		// A null active network makes the activity see no connection.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.addAccount("ann@mail.example", "secret", true);
		logIn("ann@mail.example", "secret");
		assertEquals(login.getString(R.string.my_network_disconnected), ShadowToast.getTextOfLatestToast());
		// Clearing toasts first proves the QQ button raises its own disconnected message rather
		// than the one left by the email attempt.
		ShadowToast.reset();
		login.findViewById(R.id.tv_login_qq).performClick();
		assertEquals(login.getString(R.string.my_network_disconnected), ShadowToast.getTextOfLatestToast());
		assertEquals("", user("openid"));
	}

	@Test
	public void registeredAccountCanLogIn() throws Exception {
		login.findViewById(R.id.no_account_text).performClick();
		// The registration screen is built from the intent LoginActivity started, so it gets
		// exactly the extras the login screen passes.
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) reg.findViewById(R.id.registered_email_et)).setText("new@mail.example");
		((EditText) reg.findViewById(R.id.registered_password_et)).setText("pass1");
		reg.findViewById(R.id.registered_btn).performClick();
		idleUntil(reg::isFinishing);
		assertEquals(reg.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		logIn("new@mail.example", "pass1");
		idleUntil(login::isFinishing);
		assertEquals("new@mail.example", user("email"));
	}

	@Test
	public void forgotPasswordNeedsEmailThenResetsIt() throws Exception {
		server.addAccount("ann@mail.example", "secret", true);
		login.findViewById(R.id.miss_password_text).performClick();
		// Without an email the reset screen must not open, and the message reuses the empty-email
		// string.
		assertEquals(login.getString(R.string.user_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		((EditText) login.findViewById(R.id.login_email_id)).setText("ann@mail.example");
		login.findViewById(R.id.miss_password_text).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The email travels under the key "emali", and the test reads that exact key.
		assertEquals("ann@mail.example", intent.getStringExtra("emali"));
		FindBackPassWordActivity find = Robolectric.buildActivity(FindBackPassWordActivity.class, intent).setup().get();
		// The reset screen sends its request on its own and finishes once the server confirms.
		idleUntil(find::isFinishing);
		assertEquals(find.getString(R.string.findpwd_success), ShadowToast.getTextOfLatestToast());
		// The server keeps the MD5 of the password, so a hash that no longer matches "secret"
		// shows the password was replaced.
		assertNotEquals(StubServer.md5("secret"), server.findBy("email", "ann@mail.example").get("pwd"));
	}

	@Test
	public void qqLoginSavesUserAndPhoto() throws Exception {
		login.findViewById(R.id.tv_login_qq).performClick();
		idleUntil(login::isFinishing);
		// No account was added beforehand; the server account is found by the openid the activity
		// saved.
		String openid = user("openid");
		assertFalse(user("token").isEmpty());
		Map<String, String> account = server.findBy("openid", openid);
		assertEquals(account.get("mid"), user("mid"));
		assertEquals("1", account.get("type"));
		assertEquals("http://www.login-server.example/member/faces/big/" + openid + ".png", user("faceUrl"));
		// Emptying the photo folder and then opening MyDataActivity checks that the saved face
		// name leads to a photo file being fetched into that folder.
		FileUtils.deleteDir(FileUtils.SDPATH);
		Robolectric.setupActivity(MyDataActivity.class);
		idleUntil(() -> new File(FileUtils.SDPATH + user("face")).exists());
	}

	@Test
	public void weChatLoginNeedsWeChat() {
		// No package named com.tencent.mm is installed here, so the button only shows a toast and
		// starts nothing.
		login.findViewById(R.id.tv_login_wx).performClick();
		assertEquals(login.getString(R.string.no_instail_wx), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void weChatLoginSavesUserWithNickname() throws Exception {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Registering a package under that name is enough for the activity to treat WeChat as
		// installed.
		shadowOf(login.getPackageManager()).installPackage(wx);
		login.findViewById(R.id.tv_login_wx).performClick();
		// Only create is run. That alone makes WXEntryActivity store a code under "WXcode" and
		// finish.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				shadowOf(login).getNextStartedActivity()).create().get();
		assertTrue(entry.isFinishing());
		android.content.SharedPreferences wxPrefs = login.getSharedPreferences("WXPrefsFiles", Context.MODE_PRIVATE);
		assertFalse(wxPrefs.getString("WXcode", "").isEmpty());
		// Pausing and resuming the login screen makes it pick up the stored code. Afterwards the
		// code is gone from the preferences, as the next assertions check.
		controller.pause().resume();
		idleUntil(login::isFinishing);
		assertNull(wxPrefs.getString("WXcode", null));
		String nickname = wxPrefs.getString("WXusername", null);
		assertTrue(nickname.startsWith("WeChat "));
		assertEquals(nickname, user("name"));
		assertEquals(wxPrefs.getString("WXuserheadimgurl", null), user("faceUrl"));
		// Exactly one account exists. It is of type "2", and its mid is the one saved locally.
		assertEquals(1, server.accounts.size());
		assertEquals(server.accounts.values().iterator().next().get("mid"), user("mid"));
		assertEquals("2", server.accounts.values().iterator().next().get("type"));
	}

	/**
	 * Packs a response into an intent's extras with toBundle and runs WXEntryActivity's create on
	 * it. It then returns whatever toast that produced.
	 */
	private String wxAnswer(BaseResp resp) {
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(login, WXEntryActivity.class).putExtras(extras))
				.create();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void weChatOtherAnswersAreTold() {
		SendAuth.Resp resp = new SendAuth.Resp(new Bundle());
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		assertEquals(login.getString(R.string.errcode_cancel), wxAnswer(resp));
		resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		assertEquals(login.getString(R.string.errcode_deny), wxAnswer(resp));
		// -1 matches neither named code and falls through to the unknown message.
		resp.errCode = -1;
		assertEquals(login.getString(R.string.errcode_unknown), wxAnswer(resp));
		// A response whose getType returns 2 is answered with the shared-success message instead
		// of an auth outcome.
		BaseResp share = new BaseResp(new Bundle()) {
			@Override
			public int getType() {
				return 2;
			}
		};
		assertEquals(login.getString(R.string.shared_success), wxAnswer(share));
	}
}
