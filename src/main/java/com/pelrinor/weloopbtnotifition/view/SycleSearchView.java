/*
 * An ImageView that shows a given image at a size given in dp and spins it about its own centre.
 * startsycle starts a rotation that repeats until stopsycle clears it.
 */
package com.pelrinor.weloopbtnotifition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The search image, turning round while a search runs.
 */
public class SycleSearchView extends ImageView {

	public SycleSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgRes(int resId) {
		setImageResource(resId);
	}

	/** Width and height in dp. */
	public void setSize(int width, int height) {
		float density = getResources().getDisplayMetrics().density;
		// getLayoutParams gives null until the view has been added to a parent, so setSize must be
		// called after inflation or addView.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		setLayoutParams(lp);
	}

	public void startsycle() {
		// Pivots at half the view's own width and height and makes one full turn every 1500 ms at
		// a constant speed.
		RotateAnimation sycle = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sycle.setDuration(1500);
		sycle.setRepeatCount(Animation.INFINITE);
		sycle.setInterpolator(new LinearInterpolator());
		startAnimation(sycle);
	}

	public void stopsycle() {
		clearAnimation();
	}
}
