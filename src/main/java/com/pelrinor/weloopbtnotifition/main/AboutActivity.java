/*
 * Shows the app version and links to the update check, feedback and the privacy policy. onCreate
 * loads the layout and calls initControls to bind views and click handlers, then tints the system
 * bar on KitKat and later. The version row starts an HttpToService when a network is available and
 * shows a toast otherwise. myHandler turns message code 1 into the new-version dialog and code 2
 * into the no-update dialog. loadTestFile and the file helpers append a line to a text file and
 * log file contents.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.weloopbtnotifition.net.HttpToService;
import com.pelrinor.weloopbtnotifition.net.NetWorkUtils;
import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;
import com.pelrinor.weloopbtnotifition.util.DailogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * 关于界面
 *
 */
public class AboutActivity extends AppCompatActivity {

	private static final String TAG = "AboutActivity";
	private TextView version_tv, feedback_tv, version_code , privacy_tv,mWatch_mall;
	private LinearLayout mLinearAbout;
	private Context context;
	private Toolbar toolbar;
	private Button button;
	public static boolean isLatestVersion = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners below can pass the activity to NetWorkUtils and
		// HttpToService.
		context = this;
		setContentView(R.layout.about);
		// Must run after setContentView because it looks up views in that layout. It must also run
		// before the tint call, which needs mLinearAbout.
		initControls();
		// The tint is applied only from API 19 up; earlier versions keep the default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(AboutActivity.this, mLinearAbout);
		}
		button = (Button) findViewById(R.id.get5test);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
	private String txtFileName = "sport_track.txt";//单次运动的轨迹文件名
	private String trackFileName = "movetrack_app.txt";//运动轨迹的集合 txt 文件名
	/**
	 * Set only by loadTestFile. readTrackData and readFileData build their paths from it, so
	 * loadTestFile must run first.
	 */
	private String mtxtPath;
	protected void loadTestFile() {
		// Uses a fundopartertrack folder on external storage when it is mounted, otherwise the
		// app's private files directory, so the files may land in either place.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mtxtPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			mtxtPath = mtxtPath + File.separator + "fundopartertrack";
		} else {
			mtxtPath = getApplicationContext().getFilesDir().getAbsolutePath();
		}
		File destDir = new File(mtxtPath);
		if (!destDir.exists()) {
			Log.e(TAG,"运动轨迹文件夹不存在");
			destDir.mkdirs();
		}
		File txtFile = new File(mtxtPath,txtFileName);
		if (!txtFile.exists()) {
			Log.e(TAG,"运动轨迹文件"+ ".txt不存在");
			// An IOException here is only printed, and execution still goes on to the write.
			try {
				txtFile.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		String s = "I Love you,Can I reknow you?";
		// Appends rather than overwrites, so each call adds one more line to sport_track.txt.
		writeFileData(txtFile,s);

		// Reads movetrack_app.txt from the same folder. Nothing here creates that file, so if it
		// is missing the FileNotFoundException branch is taken.
		readTrackData(mtxtPath + "//" +trackFileName);


	}

	/**
	 * 读取轨迹图数据的地址
	 */
	private void readTrackData(String filepath) {
		StringBuffer stringBuffer = new StringBuffer();
		// Built from mtxtPath and trackFileName; java.io.File collapses the doubled slash to one
		// separator.
		File file = new File(mtxtPath + "//" + trackFileName);
		//打开文件输入流
		FileInputStream inputStream = null;
		String bufStr = "";
		try {
			inputStream = new FileInputStream(file);
			byte[] buffer = new byte[10];
			// A single read into the 10-byte buffer. For example, a 25-byte file yields only its
			// first 10 bytes, decoded as UTF-8.
			inputStream.read(buffer);
			bufStr = EncodingUtils.getString(buffer, "utf-8");
			inputStream.close();
			Log.e(TAG,"读取txt文件内的内容bufStr  ="+ bufStr);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入txt文本

	 */
	private void writeFileData(File fileName, String message) {
		try {
			// The true flag opens the file in append mode; for example, two calls leave two lines,
			// each ending in a newline.
			FileWriter fw = new FileWriter(fileName,true);
			fw.write(message + "\n");
			fw.close();
			System.out.println(fw);
		} catch (Exception e) {

		}
	}

	/**
	 * 读取txt文本
	 */
	private void readFileData(String filename) {
		StringBuffer stringBuffer = new StringBuffer();
		File file = new File(mtxtPath + "//" + txtFileName);
		//打开文件输入流
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			int len = -1;
			// Reads one byte per call until read returns -1 at end of file, appending each byte
			// value as a char.
			while ((len = inputStream.read()) != -1) {
				stringBuffer.append((char)len);
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also runs when the file was missing, in which case it logs an empty string.
		Log.e(TAG,"读取txt文件内的内容 =" + stringBuffer.toString());
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's navigation icon arrives as android.R.id.home, so the back arrow closes
		// this screen. Other items go only to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initControls() {
		mLinearAbout =(LinearLayout) findViewById(R.id.li_about);
		toolbar = (Toolbar)findViewById(R.id.toolbar) ;
		// Registering the toolbar as the action bar routes its navigation icon clicks to
		// onOptionsItemSelected.
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		version_code = (TextView) this.findViewById(R.id.version_code);
		version_tv = (TextView) this.findViewById(R.id.versionRenewal_tv);
		feedback_tv = (TextView) this.findViewById(R.id.feedback_tv);
		privacy_tv =(TextView) this.findViewById(R.id.privacy_policy_tv);
		mWatch_mall = (TextView) this.findViewById(R.id.watch_mall_tv);
		// Shows the version name followed by the beta label, as built by getCurrentVersion.
		version_code.setText(getCurrentVersion());
		version_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Connectivity is checked first; without a network only a toast appears and no
				// HttpToService is created.
				if (NetWorkUtils.isConnect(context)) {
					HttpToService update = new HttpToService(context);
					update.start();
				} else {

					Toast.makeText(AboutActivity.this,
							R.string.check_fail_message, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
		});

		feedback_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(AboutActivity.this,
						SuggestionFeedBackActivity.class);
				startActivity(mIntent);
			}
		});
		privacy_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view){
				Intent mIntent=new Intent();
				mIntent.setClass(AboutActivity.this,
						PrivacyPolicyActivity.class);
				startActivity(mIntent);
			}
		});
		mWatch_mall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mall entry only shows the no_support message.
				Toast.makeText(AboutActivity.this, R.string.no_support, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may show
	 * dialogs. Codes other than 1 and 2 do nothing. The annotation silences lint about an inner
	 * Handler holding the activity.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					DailogUtils.doNewVersionUpdate(AboutActivity.this);
					break;
				case 2:
					DailogUtils.notNewVersionUpdate(AboutActivity.this);

				default:
					break;
			}

		}
	};

	/**
	 * If the package lookup fails, the name becomes (unknown). The result is the name plus the
	 * beta_version text in parentheses, e.g. 2.1 (X) where X is that text.
	 */
	public String getCurrentVersion() {
		String versName = null;
		try {
			versName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			versName = "(unknown)";
			e.printStackTrace();
		}
		return versName + " (" + getString(R.string.beta_version) + ")";

	}

}
