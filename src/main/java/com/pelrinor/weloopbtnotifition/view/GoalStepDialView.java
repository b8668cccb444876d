/*
 * Draws a grey ring with a coloured arc that grows clockwise from the top, and sets a step goal
 * from touches. The angle is the view's only state. It is seeded from the goalstepfiles prefs and
 * overwritten by each touch. getStepCount converts it both for the centre text and for the
 * broadcast, which is sent on attach and after every touch.
 */
package com.pelrinor.weloopbtnotifition.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The step goal dial: the angle of a touch (0 at the top, clockwise) picks the goal, 0..360 degrees
 * giving 0..30000 steps. Each pick is sent as "broadcast_action" with "stepcount" and "stepangle".
 */
public class GoalStepDialView extends View {
	public static final int MAX_STEPS = 30000;
	private float angle;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GoalStepDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SharedPreferences goalPreferences = context.getSharedPreferences("goalstepfiles", Context.MODE_PRIVATE);
		// A saved angle wins. Without one, the saved step count (or 5000) is turned into degrees:
		// 5000 * 360 / 30000 = 60.
		angle = goalPreferences.getFloat("setgoalangle", goalPreferences.getInt("setgoalstepcount", 5000) * 360f / MAX_STEPS);
	}

	private int getStepCount() {
		// Rounds to the nearest 100 steps. For example, 61 degrees gives 61 / 360 * 30000 =
		// 5083.3, divided by 100 that is 50.83, which rounds to 51, so the result is 5100.
		return Math.round(angle / 360 * MAX_STEPS / 100) * 100;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		sendStep();
	}

	private void sendStep() {
		Intent intent = new Intent("broadcast_action");
		intent.putExtra("stepcount", String.valueOf(getStepCount()));
		intent.putExtra("stepangle", angle);
		getContext().sendBroadcast(intent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getWidth() / 12f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#79CDCD"));
		canvas.drawArc(oval, -90, angle, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(getHeight() / 6f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(getStepCount()), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The arguments (dx, centreY - y) measure the angle from straight up, turning
			// clockwise, because screen y grows downward; a touch right of centre gives 90.
			double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
			// Maps atan2's (-180, 180] into (0, 360], so a touch straight up gives 360, a full
			// ring of 30000 steps, rather than 0.
			angle = (float) (degrees <= 0 ? degrees + 360 : degrees);
			invalidate();
			sendStep();
		}
		return true;
	}
}
