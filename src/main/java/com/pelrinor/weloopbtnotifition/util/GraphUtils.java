package com.pelrinor.weloopbtnotifition.util;

import android.content.Context;
import android.widget.LinearLayout;

import org.achartengine.GraphicalView;

import java.util.ArrayList;

/**
 * Builds the line charts of the day screens.
 */
public class GraphUtils {
	private static GraphUtils instance;

	public static GraphUtils getInstance() {
		if (instance == null) {
			instance = new GraphUtils();
		}
		return instance;
	}

	/**
	 * A line chart of the series (x, y) named title. The y axis runs to the largest value (to yMax when there is
	 * none), the x axis at least to xMax.
	 */
	public static GraphicalView getLineChartView(Context context, ArrayList<Double> x, ArrayList<Double> y,
			String title, int yMax, double xMax) {
		double[] xs = new double[x.size()], ys = new double[y.size()];
		double top = 0, right = xMax;
		for (int i = 0; i < xs.length; i++) {
			xs[i] = x.get(i);
			right = Math.max(right, xs[i]);
		}
		for (int i = 0; i < ys.length; i++) {
			ys[i] = y.get(i);
			top = Math.max(top, ys[i]);
		}
		GraphicalView view = new GraphicalView(context, xs, ys, right, top > 0 ? top : yMax, title);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
