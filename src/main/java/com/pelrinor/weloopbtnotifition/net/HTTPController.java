/*
 * A single shared instance whose calls each start a new thread, do blocking network I/O there and
 * post the result to the caller's Handler with obtainMessage, so results arrive on the handler's
 * thread. getNetworkData delivers the body as a String under the caller's what, downloadImage
 * delivers a Bitmap, and upload always uses MyDataActivity.PHOTO_UPLOAD. An IOException is only
 * logged and no message is sent, so callers get no reply on failure.
 */
package com.pelrinor.weloopbtnotifition.net;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.pelrinor.weloopbtnotifition.main.MyDataActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs each request on its own thread and hands the answer to the caller's handler: a page's
 * body as a String, an image as a Bitmap. A failed request sends nothing.
 */
public class HTTPController {
	private static final String TAG = "HTTPController";
	private static HTTPController instance;
	private Context context;

	/**
	 * synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized HTTPController getInstance() {
		if (instance == null) {
			instance = new HTTPController();
		}
		return instance;
	}

	public void open(Context context) {
		this.context = context;
	}

	public void getNetworkData(final String url, final Handler handler, final int what) {
		new Thread() {
			public void run() {
				try {
					String body = new String(read(new URL(url).openConnection().getInputStream()), "UTF-8");
					// what lets one handler tell apart replies to different requests.
					handler.obtainMessage(what, body).sendToTarget();
				} catch (IOException e) {
					Log.e(TAG, url + ": " + e);
				}
			}
		}.start();
	}

	public void downloadImage(final String url, String name, final Handler handler, final int what) {
		new Thread() {
			public void run() {
				try {
					byte[] data = read(new URL(url).openConnection().getInputStream());
					// decodeByteArray returns null for bytes it cannot decode, so the handler can
					// receive a null obj.
					handler.obtainMessage(what, BitmapFactory.decodeByteArray(data, 0, data.length)).sendToTarget();
				} catch (IOException e) {
					Log.e(TAG, url + ": " + e);
				}
			}
		}.start();
	}

	/** Posts the file as multipart form data; the answer is the address of the stored photo. */
	public void upload(final String url, final File file, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					// The boundary comes from the current time in milliseconds and must not occur
					// inside the file's bytes.
					String boundary = "----" + System.currentTimeMillis();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					// Part header: the form field "file" with the file's own name, then a blank
					// line before the raw bytes.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					out.write(read(new FileInputStream(file)));
					// The closing boundary ends with "--", which marks the last part.
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					// The body must be complete before getInputStream, which sends the request and
					// waits for the answer.
					out.close();
					String body = new String(read(conn.getInputStream()), "UTF-8");
					handler.obtainMessage(MyDataActivity.PHOTO_UPLOAD, body).sendToTarget();
				} catch (IOException e) {
					Log.e(TAG, url + ": " + e);
				}
			}
		}.start();
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers hand it over and do not close it themselves.
		in.close();
		return out.toByteArray();
	}
}
