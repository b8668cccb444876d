/*
 * Saves head photos under SDPATH and creates the folder when it is missing. SDPATH is computed
 * once, when the class loads, and ends in "/", so names are appended to it directly. deleteDir
 * removes a folder tree children first, because File.delete does not remove a directory that still
 * has files in it.
 */
package com.pelrinor.weloopbtnotifition.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder on the external storage where the head photos are kept.
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/weloop/photos/";

	/** Saves the bitmap as SDPATH + picName, adding ".JPEG" when the name has no extension. */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			// An empty name checks SDPATH itself.
			if (!isFileExist("")) {
				createSDDir("");
			}
			// For example "me" becomes "me.JPEG", while "a.png" keeps its name even though the
			// bytes are JPEG.
			File f = new File(SDPATH, picName.contains(".") ? picName : picName + ".JPEG");
			FileOutputStream out = new FileOutputStream(f);
			// Quality 90 on JPEG's 0-100 scale.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		// mkdirs also creates the missing parent "weloop"; failure throws, and saveBitmap then
		// only prints the trace.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir;
	}

	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	public static void deleteDir(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		// Children are removed first so that the dir.delete below finds the directory empty.
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteDir(file.getPath());
			} else {
				file.delete();
			}
		}
		dir.delete();
	}
}
