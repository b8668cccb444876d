/*
 * Checks that the beginner guide chooses its background and word pictures from the default locale.
 * It also checks that the close and word images open MyDataActivity and UserHelpActivity while
 * finishing the guide. The default locale is captured when the test object is created and restored
 * after each test, so later tests keep it.
 */
package com.pelrinor.weloopbtnotifition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewFishGudieActivityTest {
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void picturesFollowLocale() {
		// Each row is locale, expected background, expected word picture. Hong Kong shares the
		// Taiwan background, and Spain gets the English background with a Spanish word picture.
		// Singapore Chinese gets English for both, so the country as well as the language decides.
		Object[][] cases = { { Locale.SIMPLIFIED_CHINESE, R.drawable.new_fish_gudie_bg_cn, R.drawable.new_fish_word },
				{ Locale.TAIWAN, R.drawable.new_fish_gudie_bg_tw, R.drawable.new_fish_word },
				{ new Locale("zh", "HK"), R.drawable.new_fish_gudie_bg_tw, R.drawable.new_fish_word },
				{ new Locale("es", "ES"), R.drawable.new_fish_gudie_bg_en, R.drawable.new_fish_word_es },
				{ new Locale("zh", "SG"), R.drawable.new_fish_gudie_bg_en, R.drawable.new_fish_word_en } };
		for (Object[] c : cases) {
			Locale.setDefault((Locale) c[0]);
			NewFishGudieActivity a = Robolectric.setupActivity(NewFishGudieActivity.class);
			// Passing the locale as the message names the row that failed.
			assertEquals(c[0].toString(), c[1], shadowOf(a.findViewById(R.id.fish_gudie_relayout).getBackground()).getCreatedFromResId());
			assertEquals(c[0].toString(), c[2], shadowOf(a.findViewById(R.id.fish_word_iv).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void closeOpensMyData() {
		NewFishGudieActivity a = Robolectric.setupActivity(NewFishGudieActivity.class);
		a.findViewById(R.id.fish_close_iv).performClick();
		assertEquals(MyDataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void wordOpensHelp() {
		NewFishGudieActivity a = Robolectric.setupActivity(NewFishGudieActivity.class);
		a.findViewById(R.id.fish_word_iv).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertTrue(a.isFinishing());
		UserHelpActivity h = Robolectric.buildActivity(UserHelpActivity.class, help).setup().get();
		// The help text sits in the first child of the page layout under the content view.
		ViewGroup page = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(h.getString(R.string.user_help_text), ((TextView) page.getChildAt(0)).getText().toString());
	}
}
