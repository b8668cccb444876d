package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * STAND-IN for the chart library's view (the library is not served): a plain line chart that draws the series
 * it is given as a polyline with a dot at each point, from 0 to xMax across and 0 to yMax up, with its title.
 */
public class GraphicalView extends View {
	private final double[] x, y;
	private final double xMax, yMax;
	private final String title;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, double[] x, double[] y, double xMax, double yMax, String title) {
		super(context);
		this.x = x;
		this.y = y;
		this.xMax = xMax;
		this.yMax = yMax;
		this.title = title;
	}

	public double[] getXValues() {
		return x;
	}

	public double[] getYValues() {
		return y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, h - 1, w, h - 1, paint);
		canvas.drawLine(1, 0, 1, h, paint);
		paint.setTextSize(24);
		canvas.drawText(title, 8, 28, paint);
		paint.setColor(Color.rgb(30, 111, 184));
		paint.setStrokeWidth(4);
		for (int i = 0; i < x.length; i++) {
			float px = (float) (x[i] / xMax * w), py = (float) (h - y[i] / yMax * h);
			canvas.drawCircle(px, py, 5, paint);
			if (i > 0) {
				canvas.drawLine((float) (x[i - 1] / xMax * w), (float) (h - y[i - 1] / yMax * h), px, py, paint);
			}
		}
	}
}
