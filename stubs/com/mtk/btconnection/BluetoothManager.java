package com.mtk.btconnection;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * STAND-IN: the watch (a Bluetooth device). It answers the phone's requests from plain text files in the folder
 * named by the system property "watch.dir":
 * "GET,1,yyyy-MM-dd" (that day's records) answers with the file "yyyy-MM-dd.txt",
 * "GET,5,n" (track n) answers with the file "track n.txt" (named "track" + n + ".txt").
 * A day with no file is answered with no records (""); a track with no file, or no folder, gets no answer: null.
 */
public class BluetoothManager {

	public BluetoothManager(Context context) {
	}

	/** Sends one command to the watch and returns its answer, or null when there is none. */
	public String sendData(String cmd) {
		String dir = System.getProperty("watch.dir");
		String[] parts = cmd.split(",");
		if (dir == null || parts.length != 3) {
			return null;
		}
		File file;
		if (parts[1].equals("1")) {
			file = new File(dir, parts[2] + ".txt");
		} else if (parts[1].equals("5")) {
			file = new File(dir, "track" + parts[2] + ".txt");
		} else {
			return null;
		}
		try {
			if (!file.exists()) {
				return parts[1].equals("1") ? "" : null;
			}
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
