/*
 * Shows a one-screen guide whose background and word image are chosen from the language and
 * country that UTIL reports. Chinese in CN gets one background, Chinese in TW or HK gets another,
 * and both use the same word image. Spanish uses the English background with its own word image,
 * and every other locale falls back to the English images. The close image opens MyDataActivity
 * and the word image opens UserHelpActivity; either way the guide finishes, so Back does not
 * return to it.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrinor.weloopbtnotifition.util.UTIL;

public class NewFishGudieActivity extends Activity {
	private RelativeLayout gudieLayout;
	private ImageView closeIV;
	private ImageView wordIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fish_gudie);
		gudieLayout = (RelativeLayout) findViewById(R.id.fish_gudie_relayout);
		closeIV = (ImageView) findViewById(R.id.fish_close_iv);
		wordIV = (ImageView) findViewById(R.id.fish_word_iv);
		// The checks run in order, so a zh locale with any other country, such as zh-SG, falls
		// through to the English images.
		if (UTIL.getLanguage().equals("zh") && UTIL.getCountry().equals("CN")) {
			gudieLayout.setBackgroundResource(R.drawable.new_fish_gudie_bg_cn);
			wordIV.setBackgroundResource(R.drawable.new_fish_word);
		} else if (UTIL.getLanguage().equals("zh") && (UTIL.getCountry().equals("TW") || UTIL.getCountry().equals("HK"))) {
			gudieLayout.setBackgroundResource(R.drawable.new_fish_gudie_bg_tw);
			wordIV.setBackgroundResource(R.drawable.new_fish_word);
		} else if (UTIL.getLanguage().equals("es")) {
			gudieLayout.setBackgroundResource(R.drawable.new_fish_gudie_bg_en);
			wordIV.setBackgroundResource(R.drawable.new_fish_word_es);
		} else {
			gudieLayout.setBackgroundResource(R.drawable.new_fish_gudie_bg_en);
			wordIV.setBackgroundResource(R.drawable.new_fish_word_en);
		}
		closeIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent nIntent = new Intent(NewFishGudieActivity.this, MyDataActivity.class);
				startActivity(nIntent);
				NewFishGudieActivity.this.finish();
			}
		});
		
		wordIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(NewFishGudieActivity.this, UserHelpActivity.class);
				startActivity(mIntent);
				NewFishGudieActivity.this.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
