// Stand-in for the WilliamChart LineChartView: a small View that draws the one series it is given
// (setData) as a line with its labels under the points.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the series passed to setData at once, unlike WilliamChart, whose LineChartView takes data
 * through addData and draws it only on show().
 */
public class LineChartView extends View {
	private String[] labels = new String[0];
	private float[] values = new float[0];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
		paint.setTextSize(20);
	}

	public void setData(String[] labels, float[] values) {
		this.labels = labels;
		this.values = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = values.length;
		if (n == 0) {
			return;
		}
		float max = 0;
		for (float v : values) {
			max = Math.max(max, v);
		}
		float bottom = getHeight() - 30, top = 10;
		float step = getWidth() / (float) n;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < n; i++) {
			float x = step * i + step / 2;
			float y = max == 0 ? bottom : bottom - (bottom - top) * values[i] / max;
			paint.setColor(Color.parseColor("#E8383D"));
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			canvas.drawCircle(x, y, 5, paint);
			paint.setColor(Color.DKGRAY);
			if (i < labels.length) {
				canvas.drawText(labels[i], x - paint.measureText(labels[i]) / 2, getHeight() - 5, paint);
			}
			lastX = x;
			lastY = y;
		}
	}
}
