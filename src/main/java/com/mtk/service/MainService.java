package com.mtk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.mtk.btconnection.BluetoothManager;
import com.mtk.data.Log;
import com.mtk.data.MovementDatas;
import com.pelrinor.weloopbtnotifition.util.SqliteControl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Talks to the watch: fetches a day's records (stored, then broadcast) and the tracks.
 */
public class MainService extends Service {
	private static final String TAG = "MainService";
	private static MainService instance;
	private BluetoothManager mBluetoothManager;
	private String requestDate = "";

	public static MainService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mBluetoothManager = new BluetoothManager(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The day (yyyy-MM-dd) whose records the next dataWrite asks for. */
	public void setRequest(String date) {
		requestDate = date;
	}

	/**
	 * Sends a command and its value to the watch; empty ones ask for the records of the day given to setRequest.
	 * The watch answers one record a line: "yyyy-MM-dd HH:mm,type,value,seconds" (type 0 = steps, 1 = sleep).
	 */
	public void dataWrite(String cmd, String value) {
		if (cmd.equals("")) {
			cmd = "GET,1";
			value = requestDate;
		}
		String answer = mBluetoothManager.sendData(cmd + "," + value);
		if (answer == null || !cmd.equals("GET,1")) {
			return;
		}
		SqliteControl sc = SqliteControl.getInstance(this);
		ArrayList<MovementDatas> run = new ArrayList<MovementDatas>();
		ArrayList<MovementDatas> sleep = new ArrayList<MovementDatas>();
		for (String line : answer.split("\n")) {
			String[] f = line.trim().split(",");
			if (f.length == 4) {
				MovementDatas md = new MovementDatas(f[0], f[2], f[3]);
				sc.insert(md, Integer.parseInt(f[1]));
				(f[1].equals("1") ? sleep : run).add(md);
			}
		}
		sendBroadcast(new Intent("sendBroadRunIdentification").putParcelableArrayListExtra("dataRun", run));
		sendBroadcast(new Intent("sendBroadSleepIdentification").putParcelableArrayListExtra("dataSleep", sleep));
	}

	/** Sends a command to the watch; the answer to "GET,5,n" (track n) is written to sport_trackn.txt. */
	public void sendPhoneData(String cmd) {
		String answer = mBluetoothManager.sendData(cmd);
		if (answer == null || !cmd.startsWith("GET,5,")) {
			return;
		}
		String path;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fundopartertrack";
		} else {
			path = getFilesDir().getAbsolutePath();
		}
		new File(path).mkdirs();
		try {
			FileWriter fw = new FileWriter(new File(path, "sport_track" + cmd.substring(6) + ".txt"));
			fw.write(answer);
			fw.close();
		} catch (IOException e) {
			Log.e(TAG, "track not written: " + e);
		}
	}
}
