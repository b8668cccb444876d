/*
 * Tests the profile screen of a user who logged in through LoginActivity against the inherited
 * server, with a stored 100 by 80 JPEG as the account's face. Each test opens MyDataActivity,
 * edits one field through its dialog, picker or image chooser, and checks the "user" preferences.
 * It also checks the server's account map, held in account so server-side changes can be read
 * directly. Edits sent to the server are confirmed by a save-successfully toast, which waitSaved
 * polls for.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrinor.weloopbtnotifition.util.FileUtils;
import com.pelrinor.weloopbtnotifition.view.PickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyDataActivityTest extends StandInTestBase {
	private MyDataActivity my;
	private Map<String, String> account;

	/** Logs in through the login screen, the account's photo stored on the server. */
	@Before
	public void logIn() throws Exception {
		// The photo folder is emptied first so a later download shows up as the file appearing.
		FileUtils.deleteDir(FileUtils.SDPATH);
		server.addAccount("ann@mail.example", "secret", true);
		account = server.findBy("email", "ann@mail.example");
		// Naming a face on the account and storing bytes under that name gives the profile screen
		// a photo to download.
		account.put("face", "ann.JPEG");
		server.faces.put("ann.JPEG", jpeg(100, 80));
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_email_id)).setText("ann@mail.example");
		((EditText) login.findViewById(R.id.login_password_id)).setText("secret");
		login.findViewById(R.id.login_button).performClick();
		idleUntil(login::isFinishing);
		// Login toasts are cleared, so the waits and null checks below see only this screen's
		// toasts.
		ShadowToast.reset();
		my = Robolectric.setupActivity(MyDataActivity.class);
	}

	/**
	 * Encodes a blank bitmap of the given size at quality 90; only the dimensions matter to the
	 * tests.
	 */
	private static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private String user(String key) {
		return my.getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, "");
	}

	private String text(int id) {
		return ((TextView) my.findViewById(id)).getText().toString();
	}

	private View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * The alert's custom panel holds the name EditText as its first child.
	 */
	private static EditText nameField(AlertDialog dialog) {
		return (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
	}

	private void waitSaved() throws InterruptedException {
		idleUntil(() -> my.getString(R.string.save_successfully).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileAndDownloadedPhotoAreShown() throws Exception {
		// Nothing in the account sets these, so 170 cm, 60 kg and 1990-01-01 are the values shown
		// for a fresh account.
		assertEquals("170 cm", text(R.id.tv_height));
		assertEquals("60 kg", text(R.id.tv_weight));
		assertEquals("1990-01-01", text(R.id.tv_birth));
		idleUntil(() -> new File(FileUtils.SDPATH + "ann.JPEG").exists());
		my.findViewById(R.id.iv_my_headphoto).performClick();
		ImageView big = (ImageView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.my_big_head_photo);
		// A width of 100 matches the JPEG stored on the server, showing the downloaded file is
		// what the enlarged view displays.
		assertEquals(100, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
		my.findViewById(R.id.goalstep_tv).performClick();
		assertEquals(SetGoalStepActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nameIsSentAndSaved() throws Exception {
		my.findViewById(R.id.tv_my_name).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		nameField(dialog).setText("Bea");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "Bea".equals(text(R.id.tv_my_name)));
		assertEquals("Bea", user("name"));
		// Both the local preference and the server account must change.
		assertEquals("Bea", account.get("name"));
	}

	@Test
	public void emptyNameSendsNothing() throws Exception {
		my.findViewById(R.id.tv_my_name).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		nameField(dialog).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// There is no toast to wait for here. The looper is idled, background work gets half a
		// second, and the looper is idled again before checking that nothing arrived.
		shadowOf(my.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(my.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertNull(account.get("name"));
	}

	@Test
	public void heightPickedIsSavedAndSent() throws Exception {
		my.findViewById(R.id.re_height).performClick();
		PickerView picker = (PickerView) inDialog(R.id.picker_my_data_body);
		long t = SystemClock.uptimeMillis();
		// An 80-pixel upward drag, from y 200 to 120, is expected to move the pick from the
		// default 170 to 172.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 120, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 120, 0));
		inDialog(R.id.bt_my_data_set_ok).performClick();
		// The label and the preference change as soon as OK is pressed; only the server update is
		// awaited afterwards.
		assertEquals("172 cm", text(R.id.tv_height));
		assertEquals("172", user("height"));
		waitSaved();
		assertEquals("172", account.get("height"));
	}

	@Test
	public void sexIsSentAndSaved() throws Exception {
		my.findViewById(R.id.re_sex).performClick();
		inDialog(R.id.img_my_data_set_sex_men).performClick();
		inDialog(R.id.bt_my_data_set_sex_ok).performClick();
		waitSaved();
		assertEquals("1", user("sex"));
		assertEquals("1", account.get("sex"));
		assertEquals(R.drawable.sns_male_selected,
				shadowOf(my.findViewById(R.id.iv_sex_icon).getBackground()).getCreatedFromResId());
	}

	@Test
	public void birthdayIsSentAndSaved() throws Exception {
		my.findViewById(R.id.re_birth).performClick();
		((DatePicker) inDialog(R.id.dp_my_data_set_birthday)).updateDate(2000, 4, 6);
		inDialog(R.id.bt_my_data_set_birthday_ok).performClick();
		waitSaved();
		assertEquals("2000-5-6", text(R.id.tv_birth));
		assertEquals("2000-5-6", account.get("birth"));
	}

	@Test
	public void cancelledCameraCropsNothingAndCroppedPhotoIsUploaded() throws Exception {
		// External storage is marked mounted before the photo chooser is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		my.findViewById(R.id.rl_my_headphoto).performClick();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		Intent camera = shadowOf(my).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result must not lead on to a crop request.
		shadowOf(my).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(my).getNextStartedActivity());
		my.findViewById(R.id.rl_my_headphoto).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// The chooser lists two items: index 0 started the camera above, and index 1 starts the
		// gallery pick.
		assertEquals(2, choose.getListView().getAdapter().getCount());
		shadowOf(choose.getListView()).performItemClick(1);
		Intent pick = shadowOf(my).getNextStartedActivity();
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(my).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test takes the place of the crop app by writing a 300 by 300 JPEG to the path the
		// crop intent names as output.
		FileOutputStream file = new FileOutputStream(out.getPath());
		file.write(jpeg(300, 300));
		file.close();
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitSaved();
		String face = user("face");
		assertTrue(new File(FileUtils.SDPATH + face).exists());
		// The face name comes from the server's account after the upload, and the saved URL is
		// built from it under the big faces path.
		assertEquals("http://www.login-server.example/member/faces/big/" + account.get("face"), user("faceUrl"));
		assertTrue(server.faces.containsKey(account.get("face")));
	}

	@Test
	public void logoutClearsUserAndCloses() throws Exception {
		my.findViewById(R.id.tv_my_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(my.getMainLooper()).idle();
		assertEquals("", user("mid"));
		assertTrue(my.isFinishing());
		// Opened with the userSeting extra set to true, the screen hides its logout row.
		Intent settings = new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class).putExtra("userSeting", true);
		MyDataActivity other = Robolectric.buildActivity(MyDataActivity.class, settings).setup().get();
		assertEquals(View.GONE, other.findViewById(R.id.ll_my_logout).getVisibility());
	}
}
