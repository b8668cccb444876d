package com.pelrinor.weloopbtnotifition.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mtk.service.MainService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The launcher: starts the watch service and opens each screen that nothing else opens.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, MainService.class));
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
			final Intent intent = screens[i];
			Button button = new Button(this);
			button.setText(labels[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(intent);
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}
}
