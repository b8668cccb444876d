/*
 * Starts MainService, then builds a column of buttons, one per screen intent, labelled from
 * R.array.home_buttons by index. The array must therefore list its labels in the same order as
 * screens and be at least as long. Only the two EverydayDataActivity intents carry "type", and
 * only they run syncDay before launching. syncDay asks the watch for the day's records, sums the
 * stored sleep seconds and adds three hour strings as extras.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mtk.data.MovementDatas;
import com.mtk.service.MainService;
import com.pelrinor.weloopbtnotifition.util.SqliteControl;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The launcher: starts the watch service and opens each screen that nothing else opens; Steps and Sleep
 * first fetch today's records from the watch.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, MainService.class));
		// Taken once in onCreate, so the buttons keep this day for as long as the screen lives.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Intent[] screens = {
				new Intent(this, EverydayDataActivity.class).putExtra("type", "movement").putExtra("date", today),
				new Intent(this, EverydayDataActivity.class).putExtra("type", "sleep").putExtra("date", today),
				new Intent(this, CommonTrajectoryActivity.class),
				new Intent(this, LookBluetoothEquipmentActivity.class),
				new Intent(this, MyDataActivity.class),
				new Intent(this, LoginActivity.class),
				new Intent(this, NewFishGudieActivity.class),
				new Intent(this, AboutActivity.class) };
		String[] labels = getResources().getStringArray(R.array.home_buttons);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < screens.length; i++) {
			// A final copy is needed for the click listener to capture this iteration's intent.
			final Intent intent = screens[i];
			Button button = new Button(this);
			button.setText(labels[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (intent.hasExtra("type")) {
						syncDay(intent);
					}
					startActivity(intent);
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}

	/** As the app's main screen did: asks the watch for the day's records, then hands on its sleep hours. */
	private void syncDay(Intent intent) {
		String date = intent.getStringExtra("date");
		MainService service = MainService.getInstance();
		// startService only schedules the service's creation, so the instance can still be null;
		// the sum below then uses only records already stored.
		if (service != null) {
			service.setRequest(date);
			// dataWrite stores the watch's answer before it returns, so the sum below already
			// includes the fresh records.
			service.dataWrite("", "");
		}
		double seconds = 0;
		// Type 1 is sleep, as dataWrite stores it, and times holds the record's length in seconds;
		// parseDouble throws on a non-numeric value.
		for (MovementDatas md : SqliteControl.getInstance(this).getData(date, 1)) {
			seconds += Double.parseDouble(md.getTimes());
		}
		String[] hours = EverydayDataActivity.sleepHours(seconds);
		// The extras go onto the intent kept in screens, so each tap overwrites the previous
		// values.
		intent.putExtra("allsleephour", hours[0]).putExtra("allsleeplighthour", hours[1])
				.putExtra("allsleepdeephour", hours[2]);
	}
}
