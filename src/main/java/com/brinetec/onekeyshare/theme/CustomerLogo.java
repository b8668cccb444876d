/*
 * Data holder for one custom logo: a label, enabled and disabled bitmaps, and a click listener.
 */
package com.brinetec.onekeyshare.theme;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 第三方自定义logo
 * Thrid Customer logo class
 *
 */
public class CustomerLogo {
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;
}
