/*
 * Shows the privacy policy as a bundled HTML asset in a WebView, under a toolbar whose back icon
 * closes the screen. The page is chosen from the language of the current resource configuration:
 * zh loads the Chinese page, and a fixed set of ten other languages loads the US page.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;

import java.util.Locale;

public class PrivacyPolicyActivity extends AppCompatActivity {
	private Toolbar mToolbar;
	private WebView mWebView;
	private LinearLayout mLinearLayout;
	private final static String TAG = "PrivacyPolicyActivity" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_privacy_policy);

		initControls();
		// The tint helper needs mLinearLayout, so it runs after initControls, and only from KitKat
		// on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(this, mLinearLayout);
		}
	}

	private void initControls (){
		mLinearLayout = (LinearLayout) findViewById(R.id.layout_privacy);
		mWebView = (WebView) findViewById(R.id.webwiew);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.action_back_normal);
		mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Other languages get no page loaded
		if(getLanguage().equals("zh")){
			mWebView.loadUrl("file:///android_asset/about_ZH.htm");
		}else if (getLanguage().equals("en")||getLanguage().equals("es")
				||getLanguage().equals("ja")||getLanguage().equals("fi")
				||getLanguage().equals("nl")||getLanguage().equals("pl")
				||getLanguage().equals("pt")||getLanguage().equals("ru")
				||getLanguage().equals("sv")||getLanguage().equals("it")	) {
			mWebView.loadUrl("file:///android_asset/about_US.htm");
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	/**
	 * Reads the locale from the configuration on each call, so the branch chain in initControls
	 * can query and log it up to eleven times.
	 */
	public String getLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		Log.e(TAG,language);
		return language;
	}
	
	
}
