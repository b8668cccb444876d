/*
 * Login screen offering three routes: email and password, QQ, and WeChat, each ending in a request
 * to the login server through HTTPController whose reply comes back to the handler field with a
 * code per route. An email login hashes the password to MD5 hex and sends it with the URL-encoded
 * email. A QQ login goes from the Tencent SDK to BaseUiListener, then to the server, then the
 * handler asks for the QQ profile, and BaseUserUiListener picks the face URL and closes the
 * screen. A WeChat login sends an auth request, then dealWXLogin in onResume turns a stored WXcode
 * into tokens and profile data, saves them in WXPrefsFiles and queries the server. The handler's
 * WeChat case reads those saved values back.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mtk.data.User;
import com.pelrinor.weloopbtnotifition.net.HTTPController;
import com.pelrinor.weloopbtnotifition.net.NetWorkUtils;
import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;
import com.pelrinor.weloopbtnotifition.util.LoadingDialog;
import com.pelrinor.weloopbtnotifition.util.Resolve;
import com.pelrinor.weloopbtnotifition.util.SharedPreUtil;
import com.pelrinor.weloopbtnotifition.util.WXLoginGetInfo;
import com.pelrinor.weloopbtnotifition.util.WXShearedUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies go to the handler field's own callback, not to the handleMessage this class
 * implements.
 */
public class LoginActivity extends AppCompatActivity implements Handler.Callback {

	private Tencent mTencent;
	private Toolbar toolbar;
	private TextView QQlogin_tv;
	private TextView WXlogin_tv;
	private TextView mRegistered_tv;
	private TextView findPassWord; //忘记密码
	private EditText emailtext;
	private EditText pwdtext;
	private TextView loginbtn;

	private LinearLayout mLinearLogin;
	private HTTPController hc;
	
	// -------------- qq-----------
	public static String QQOPENID = "";
	public static String QQTOKEN = "";
	/**
	 * Message codes passed to hc.getNetworkData and matched in the handler switch to tell the
	 * three login routes apart.
	 */
	private final int QQWhat = 1;
	private final int WXWhat = 2;
	private final int EmailWhat = 3;
	/**
	 * Filled by Resolve.resolveMyInfo in each handler case; BaseUserUiListener reads it later, and
	 * every use is guarded against null.
	 */
	private User user = null;
	/**
	 * Created only when null and reset after dismissal, so repeated taps on the login button show
	 * one dialog.
	 */
	private LoadingDialog landingLoadDialog = null;
	// ------------- wechat --------------
	private IWXAPI api;
	private String WX_PACKAGE_NAME = "com.tencent.mm";
	/**
	 * Both this and WXuserPreferences open the same WXPrefsFiles store, holding the WeChat code,
	 * nickname and head image URL.
	 */
	public SharedPreferences WXcodePreferences;
	private String wxuserinfostr;
	private String gettokenstr;
	private String access_token;
	private String openid;
	private String wxheadimgurl;
	private String wxusernickname;
	private String refresh_token;

	private String emailstring;
	private String pwdstring;
	private String md5pwd;

	public SharedPreferences WXuserPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		initControls();
		// The transparent bar tint is applied only from KitKat up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(LoginActivity.this, mLinearLogin);
		}
	}

	/**
	 * control init
	 */

	private void initControls() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		mLinearLogin = (LinearLayout) findViewById(R.id.li_login_main);
		loginbtn = (TextView) findViewById(R.id.login_button);
		mRegistered_tv = (TextView) findViewById(R.id.no_account_text);
		QQlogin_tv = (TextView) findViewById(R.id.tv_login_qq);
		WXlogin_tv = (TextView) findViewById(R.id.tv_login_wx);
		emailtext = (EditText) findViewById(R.id.login_email_id);
		pwdtext = (EditText) findViewById(R.id.login_password_id);
		findPassWord = (TextView) findViewById(R.id.miss_password_text);// 找回密码
		// One listener instance per view; ThirdPartyLoginOnClick decides the route from the
		// clicked view's id.
		QQlogin_tv.setOnClickListener(new ThirdPartyLoginOnClick());
		WXlogin_tv.setOnClickListener(new ThirdPartyLoginOnClick());

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		// The shared controller is opened with the application context before any login request
		// can be sent.
		hc = HTTPController.getInstance();
		hc.open(getApplicationContext());
		mRegistered_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(LoginActivity.this, RegisteredActivity.class);
				startActivity(mIntent);
			}
		});
		findPassWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim never yields null, so only the emptiness test decides between opening
				// password recovery and the toast.
				if (emailtext.getText().toString().trim() != null
						&& !emailtext.getText().toString().trim().equals("")) {
					Intent mIntent = new Intent(LoginActivity.this, FindBackPassWordActivity.class);
					// The extra key is spelled "emali", so the receiving activity has to read that
					// exact key.
					mIntent.putExtra("emali", emailtext.getText().toString().trim());
					startActivity(mIntent);
				} else {
					Toast.makeText(getApplicationContext(), R.string.user_null, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Only attaches the click handler; nothing is sent until the button is tapped.
		EmailLogin(); // 邮箱登录
	}
	/*
	 * Function: 邮箱登录.
	 */
	private void EmailLogin() {
		loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before the fields are read, so offline taps show only
				// the network toast.
				if (NetWorkUtils.isConnect(LoginActivity.this)) {
					emailstring = emailtext.getText().toString().trim();
					pwdstring = pwdtext.getText().toString().trim();
					// Both-empty is tested first so the user sees one combined message instead of
					// the single-field one.
					if (emailstring.isEmpty() && pwdstring.isEmpty()) {
						Toast.makeText(LoginActivity.this, R.string.user_password_null, Toast.LENGTH_SHORT)
								.show();
					} else if (emailstring.isEmpty()) {
						Toast.makeText(LoginActivity.this, R.string.user_null, Toast.LENGTH_SHORT).show();
					} else if (pwdstring.isEmpty()) {
						Toast.makeText(LoginActivity.this, R.string.password_null, Toast.LENGTH_SHORT).show();
					} else if (emailstring != null && pwdstring != null) {
						md5pwd = MD5PWD(pwdstring);
						String url = "http://www.login-server.example/export/login1.php?user=" + Uri.encode(emailstring) + "&pwd="
								+ md5pwd;
						if (landingLoadDialog == null) {
							landingLoadDialog = new LoadingDialog(LoginActivity.this,
									getString(R.string.login_pull_to_refresh));
							landingLoadDialog.setCancelable(true);
							landingLoadDialog.show();
						}
						// The reply arrives later as an EmailWhat message, where the dialog is
						// dismissed.
						hc.getNetworkData(url, handler, EmailWhat);
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.my_network_disconnected,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	

	/**
	 * MD5 hex digest of str
	 */
	static String MD5PWD(String str) {
		byte[] digest;
		try {
			// MD5 and UTF-8 are both required on every Java platform, so these checked exceptions
			// are rethrown unchecked rather than handled.
			digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		// An MD5 digest is 16 bytes, so the result is 32 hex characters.
		StringBuilder hexString = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// b & 0xFF turns the signed byte into 0 to 255; values under 16 get a leading zero
			// because toHexString prints one digit, e.g. 0x0A gives "0a" and -1 gives "ff".
			if ((b & 0xFF) < 0x10)
				hexString.append("0");
			hexString.append(Integer.toHexString(b & 0xFF));
		}
		return hexString.toString();
	}

	/**
	 * qq get UserInfo
	 * @param userInfo
	 * @return
	 */
	private String getQQPhoto(String userInfo) {
		// Returns null when the text is not JSON or lacks figureurl_qq_2, since getString throws
		// in both cases.
		String headphoto = null;
		try {
			JSONObject jsonObj = new JSONObject(userInfo);
			headphoto = jsonObj.getString("figureurl_qq_2");
		} catch (JSONException e) {
		}
		return headphoto;
	}

	/**
	 * Handler
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case QQWhat: // QQ
				// String.valueOf turns a null reply into the text "null", which then goes to the
				// parser.
				String myMessage = String.valueOf(msg.obj);
				user = Resolve.resolveMyInfo(getApplicationContext(), myMessage);
				// The screen is not closed here; it closes once BaseUserUiListener receives the QQ
				// profile.
				UserInfo info = new UserInfo(getApplicationContext(), mTencent.getQQToken());
				info.getUserInfo(new BaseUserUiListener());
				Log.e("LoginActivity", "myMessage = " + myMessage);
				break;
			case WXWhat: // WeChat
				String myWXMessage = String.valueOf(msg.obj);
				Log.e("LoginActivity", "myMessag = " + myWXMessage);
				user = Resolve.resolveMyInfo(getApplicationContext(), myWXMessage);
				 WXuserPreferences = LoginActivity.this.getSharedPreferences(
						"WXPrefsFiles", Context.MODE_PRIVATE);
				// The nickname saved by dealWXLogin is copied into the "user" store as the display
				// name.
				String wxusernickname = WXuserPreferences.getString(
						"WXusername", null);
				if (wxusernickname != null) {
					Log.e("LoginActivity()----WXWhat--wxusernickname=",
							wxusernickname);
					SharedPreUtil.savePre(LoginActivity.this, "user", "name",
							wxusernickname);
				}
				
				if (user != null) {
					String photoName = user.getFace();
					// A custom face uses the server's big-face path; the default face name falls
					// back to the WeChat head image URL saved by dealWXLogin.
					if (!photoName.equals("__default.png")) {
						String urlPhoto = "http://www.login-server.example/member/faces/big/" + photoName;
						user.setFaceUrl(urlPhoto);
						SharedPreUtil.savePre(getApplicationContext(), "user", "faceUrl", urlPhoto);
					} else {
						String WXPhotourl = WXuserPreferences.getString(
								"WXuserheadimgurl", null);
						user.setFaceUrl(WXPhotourl);
						SharedPreUtil.savePre(getApplicationContext(), "user", "faceUrl", WXPhotourl);
					}
					Log.e("LoginActivity", "-----------handle--------"
							+ SharedPreUtil.readPre(getApplicationContext(), "user", "faceUrl"));
				}
				// The WeChat case closes the screen whether or not the reply could be parsed into
				// a user.
				finish();
				break;
			case EmailWhat:
				// The dialog is dismissed before parsing so it disappears on every reply,
				// including malformed ones.
				if (landingLoadDialog != null && landingLoadDialog.isShowing()) {
					landingLoadDialog.dismiss();
					landingLoadDialog = null;
				}
				String myEmailMessage = String.valueOf(msg.obj);
				Log.e("LoginActivity", "myEmailMessage = " + myEmailMessage);
				try {
					JSONObject jsObject = new JSONObject(myEmailMessage);
					// Result "0" means success, "5" an inactive account, anything else a failure;
					// unparsable JSON shows no toast.
					if ("0".equals(jsObject.getString("result"))) {
						Toast.makeText(LoginActivity.this, R.string.email_login_success, Toast.LENGTH_SHORT).show();
						finish();
					}
					else if("5".equals(jsObject.getString("result"))){
						Toast.makeText(LoginActivity.this, getString(R.string.countnotactive), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(LoginActivity.this, R.string.email_login_fail, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reply is parsed into a user whatever the result code, and the screen closes
				// only if that gives a non-null user.
				user = Resolve.resolveMyInfo(getApplicationContext(), myEmailMessage);
				if (user != null) {
					String photoName = user.getFace();
					// Both branches build the server face URL, so for email logins the default
					// face name also points at the server.
					if (!photoName.equals("__default.png")) {
						Log.e("LoginActivity---", "process run here！1111111111111111111");
						String urlPhoto =  "http://www.login-server.example/member/faces/big/" + photoName;
						user.setFaceUrl(urlPhoto);
						SharedPreUtil.savePre(getApplicationContext(), "user", "faceUrl", urlPhoto);
					} else {
						Log.e("LoginActivity---", "process run here！22222222222222");
						String urlPhoto =  "http://www.login-server.example/member/faces/big/" + photoName;
						user.setFaceUrl(urlPhoto);
						SharedPreUtil.savePre(getApplicationContext(), "user", "faceUrl", urlPhoto);
					}
					Log.e("LoginActivity", "-----------handle--------"
							+ SharedPreUtil.readPre(getApplicationContext(), "user", "faceUrl"));
					finish();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 数据解析
	 */

	private String[] AnalyzeJson(String landingData) {
		// Gives [openid, access_token], or null when the response is not JSON or lacks either key.
		String[] array = null;
		try {
			array = new String[2];
			JSONObject jsonObj = new JSONObject(landingData);
			array[0] = jsonObj.getString("openid");
			array[1] = jsonObj.getString("access_token");
		} catch (JSONException e) {
			array = null;
		}
		return array;
	}

	/**
	 * Click事件
	 */

	private class ThirdPartyLoginOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_login_qq: // QQ登录
				if (NetWorkUtils.isConnect(getApplicationContext())) {
					// Requests the "all" scope; the outcome goes to BaseUiListener.
					mTencent.login(LoginActivity.this, "all", new BaseUiListener());
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.my_network_disconnected, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.tv_login_wx:
				boolean result = new WXShearedUtil(LoginActivity.this, api)
						.isInstallWx(WX_PACKAGE_NAME);
				if (result) {
					// The WeChat API is created and registered on each click, after the install
					// check.
					api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WX_APP_ID");
					// 将应用注册到微信展示给用户
					api.registerApp("YOUR_WX_APP_ID");

					// snsapi_userinfo asks for profile access; state is carried back in the WeChat
					// response.
					final SendAuth.Req req = new SendAuth.Req();
					// 应用的作用域，获取个人信息。
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					// No callback here takes the reply; the login continues in dealWXLogin on
					// onResume once a WXcode entry exists.
					api.sendReq(req);
				} else {
					Toast.makeText(LoginActivity.this, R.string.no_instail_wx, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Menu
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item is the toolbar back arrow set in initControls.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The openid and token are stored before the server request, so they stay in the
			// "user" store even if that request fails.
			String[] s = AnalyzeJson(String.valueOf(response));
			SharedPreUtil.savePre(getApplicationContext(), "user", "openid", s[0]);
			SharedPreUtil.savePre(getApplicationContext(), "user", "token", s[1]);
			Log.e("LoginActivity", "s[0] = " + s[0]);
			// The parameter name "acces_tokn" is kept as written; type=1 marks a QQ login to the
			// server.
			String url = "http://www.login-server.example/export/login1.php?openid=" + s[0] + "&type=1"
					+ "&acces_tokn=" + s[1];
			hc.getNetworkData(url, handler, QQWhat);
		}

		/**
		 * Cancel and error do nothing, leaving the user on this screen without a message.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError error) {
		}

	}

	private class BaseUserUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The profile JSON is needed only when the server reports the default face, to take
			// the QQ photo URL instead.
			String s = String.valueOf(response);
			Log.e("BaseUserUiListener", "" + s);
			if (user != null) {
				String photoName = user.getFace();
				if (!photoName.equals("__default.png")) {
					String urlPhoto = "http://www.login-server.example/member/faces/big/" + photoName;
					user.setFaceUrl(urlPhoto);
					SharedPreUtil.savePre(getApplicationContext(), "user", "faceUrl", urlPhoto);
				} else {
					String urlPhoto = getQQPhoto(String.valueOf(response));
					user.setFaceUrl(urlPhoto);
					SharedPreUtil.savePre(getApplicationContext(), "user", "faceUrl", urlPhoto);
				}
				Log.e("LoginActivity", "3465464" + SharedPreUtil.readPre(getApplicationContext(), "user", "faceUrl"));
				// Closing happens only with a resolved user; otherwise the screen stays open.
				finish();
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError error) {

		}

	}

	/**
	 * Always returns false and receives nothing from the login flow.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("LoginActivity", "activity....finish.....");
	}

	public void getWXUserInfo() {
		WXcodePreferences = LoginActivity.this
				.getSharedPreferences("WXPrefsFiles",
						Context.MODE_PRIVATE);
		String WXcode = WXcodePreferences.getString("WXcode", null);
		Log.e("LoginActivity-----getWXUserInfo()---WXcode=", WXcode);
	}

	/**
	 * Ends the QQ session held by the Tencent instance created in initControls.
	 */
	public void logout() {
		mTencent.logout(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, which includes returning from the WeChat app after authorization.
		dealWXLogin();
	}

	private void dealWXLogin() {
		WXcodePreferences = LoginActivity.this
				.getSharedPreferences("WXPrefsFiles",
						Context.MODE_PRIVATE);
		String WXcode = WXcodePreferences.getString("WXcode", null);
		// Does nothing without a stored, non-empty code, so ordinary resumes are unaffected.
		if (WXcode != null && !WXcode.isEmpty()) {
			Log.e("LoginActivity-----getWXUserInfo()---WXcode=", WXcode);
			WXLoginGetInfo wxLoginGetInfo = new WXLoginGetInfo();
			wxLoginGetInfo.WXLoginUtil(WXcode);
			// The first token reply supplies refresh_token and openid; the access token actually
			// used comes from getValidAccessToken.
			gettokenstr = wxLoginGetInfo.getAccessToken();
			if (gettokenstr != null) {
				try {
					JSONObject js = new JSONObject(gettokenstr);
					refresh_token = js.getString("refresh_token");
					openid = js.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				access_token = wxLoginGetInfo.getValidAccessToken(refresh_token);
				if (access_token != null) {
					wxuserinfostr = wxLoginGetInfo.getUserInfo(access_token,
							openid);
					if (wxuserinfostr != null) {
						try {
							JSONObject js = new JSONObject(wxuserinfostr);
							// headimgurl and nickname feed the WXWhat handler case through the
							// preferences written below.
							wxheadimgurl = js.getString("headimgurl");
							wxusernickname = js.getString("nickname");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (wxuserinfostr != null) {
							Log.e("LoginActivity---Onresume() wxuserinfostr=",
									wxuserinfostr);
							Log.e("LoginActivity---Onresume() wxusernickname=",
									wxusernickname);

						}

						WXuserPreferences = LoginActivity.this
								.getSharedPreferences("WXPrefsFiles",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = WXuserPreferences
								.edit();
						editor.putString("WXuserheadimgurl", wxheadimgurl);
						editor.putString("WXusername", wxusernickname);
						// commit writes synchronously, so the values are stored before the server
						// reply reaches the WXWhat case that reads them.
						editor.commit();

						String Wxurl = "http://www.login-server.example/export/login1.php?openid="
								+ openid + "&type=2" + "&acces_tokn=" + access_token;
						hc.getNetworkData(Wxurl, handler, WXWhat);

						Toast.makeText(LoginActivity.this,
								R.string.auth_complete, Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(LoginActivity.this,
								R.string.wxauth_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(LoginActivity.this, R.string.wxauth_error,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, R.string.wxauth_error,
						Toast.LENGTH_SHORT).show();
			}
			// 请求完成后清空wxcode准备下一次请求
			SharedPreferences.Editor editor = WXcodePreferences.edit();
			// The code is removed on every path, failures included, so the next onResume does not
			// try the same code again.
			editor.remove("WXcode");
			editor.commit();
		}
	}
}
