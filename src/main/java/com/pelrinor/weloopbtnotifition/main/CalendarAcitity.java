/*
 * Shows a date picker set to today and, on the first change, stores the chosen day in the
 * "datepreferences" preferences and closes, so each visit saves one pick.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a day for the day screens: it goes to "datepreferences" (select_year, select_month 1-12, select_day).
 */
public class CalendarAcitity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		Calendar c = Calendar.getInstance();
		DatePicker picker = (DatePicker) findViewById(R.id.calendar_picker);
		picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						SharedPreferences.Editor editor = getSharedPreferences("datepreferences", MODE_WORLD_READABLE).edit();
						editor.putInt("select_year", year);
						// DatePicker months run 0-11, so March arrives as 2 and is stored as 3.
						editor.putInt("select_month", monthOfYear + 1);
						editor.putInt("select_day", dayOfMonth);
						// commit writes before it returns, so the screen shown after finish reads
						// the new day.
						editor.commit();
						finish();
					}
				});
	}
}
