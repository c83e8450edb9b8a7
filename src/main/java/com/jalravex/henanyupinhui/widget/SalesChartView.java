/*
 * In onDraw, fills a background band, draws a horizontal line at pjvalue and a polyline through
 * the points of map, and gives each point a circle, a value box above it, and its x label below
 * the plot. Each point sits at the centre of an equal-width column. Heights scale linearly from 0
 * at bottom up to the scale value at a top that leaves room for the value boxes. Setters only
 * store their values and do not call invalidate, so changes appear on the next draw.
 */
package com.jalravex.henanyupinhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vpclub.statistics.bean.XYSeries;

import java.util.ArrayList;

/**
 * 销售统计折线图: 横轴为 map 中各点的日期, 每个点上方的方框里是 textValues 中的数值。
 * 纵轴从 0 到 totalvalue (为 0 时用 bheight, 仍为 0 时用 1), 横线为平均值 pjvalue。
 */
public class SalesChartView extends View {

	/** 图表样式, 目前只有折线 */
	public enum Mstyle {
		Line
	}

	/**
	 * A y value equal to this reaches the top of the plot; larger values are drawn above it,
	 * because nothing clamps them.
	 */
	private double totalvalue;
	/**
	 * Stored as an int, so the average line can only sit at whole values.
	 */
	private int pjvalue;
	private ArrayList<XYSeries> map = new ArrayList<XYSeries>();
	private ArrayList<String> textValues = new ArrayList<String>();
	private int margint;
	private int marginb;
	/**
	 * Used as the scale only when totalvalue is zero or negative.
	 */
	private int bheight;
	// 突出显示的点
	private int c;
	private int lineColor = Color.DKGRAY;
	private int circlerPaintColor = Color.RED;
	private int rectBackGroundColor = Color.TRANSPARENT;
	private int textRectBackGroundColor = Color.RED;
	// 2: 数值按整数显示, 其他: 保留两位小数
	private int type = 1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SalesChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text size is 10 scaled pixels, so it follows the user's font-size setting; the box and
		// label offsets in onDraw are multiples of it.
		paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTotalvalue(double totalvalue) {
		this.totalvalue = totalvalue;
	}

	public void setPjvalue(int pjvalue) {
		this.pjvalue = pjvalue;
	}

	public void setMap(ArrayList<XYSeries> map) {
		this.map = map;
	}

	public void setTextValues(ArrayList<String> textValues) {
		this.textValues = textValues;
	}

	public void setMargint(int margint) {
		this.margint = margint;
	}

	public void setMarginb(int marginb) {
		this.marginb = marginb;
	}

	public void setBheight(int bheight) {
		this.bheight = bheight;
	}

	public void setMstyle(Mstyle mstyle) {
		// 只有折线一种样式
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setCirclerPaintColor(int circlerPaintColor) {
		this.circlerPaintColor = circlerPaintColor;
	}

	public void setRectBackGroundColor(int rectBackGroundColor) {
		this.rectBackGroundColor = rectBackGroundColor;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTextRectBackGroundColor(int textRectBackGroundColor) {
		this.textRectBackGroundColor = textRectBackGroundColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = map.size();
		// With no points nothing is drawn at all, not even the background band.
		if (n == 0) {
			return;
		}
		float textSize = paint.getTextSize();
		// 顶部留出数值方框的高度, 底部留出日期
		float top = margint + textSize * 2;
		float bottom = getHeight() - marginb;
		// Example: width 600 with 4 points gives a step of 150 and x centres at 75, 225, 375 and
		// 525.
		float step = getWidth() / (float) n;
		// The chosen scale is never zero, which keeps every division below finite.
		double scale = totalvalue > 0 ? totalvalue : (bheight > 0 ? bheight : 1);

		paint.setColor(rectBackGroundColor);
		canvas.drawRect(0, margint, getWidth(), bottom, paint);

		paint.setColor(lineColor);
		paint.setStrokeWidth(1);
		// Example: with bottom 400, top 100, scale 200 and pjvalue 50, the line sits at 400 - 300
		// × 50 / 200 = 325.
		float avgY = (float) (bottom - (bottom - top) * pjvalue / scale);
		canvas.drawLine(0, avgY, getWidth(), avgY, paint);

		float[] xs = new float[n];
		float[] ys = new float[n];
		paint.setStrokeWidth(3);
		// All x and y positions are computed first so the second loop can draw circles and boxes
		// on top of the polyline.
		for (int i = 0; i < n; i++) {
			xs[i] = step * i + step / 2;
			ys[i] = (float) (bottom - (bottom - top) * map.get(i).getY() / scale);
			if (i > 0) {
				canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
			}
		}

		for (int i = 0; i < n; i++) {
			paint.setColor(circlerPaintColor);
			// The point whose index equals c gets radius 8 instead of 5; a c outside 0 to n-1
			// highlights no point.
			canvas.drawCircle(xs[i], ys[i], i == c ? 8 : 5, paint);

			// A text value, when present, is shown instead of the plotted y, so the box text and
			// the point height can differ. The text must parse as a double or drawing throws.
			double value = i < textValues.size() ? Double.parseDouble(textValues.get(i)) : map.get(i).getY();
			// Type 2 truncates toward zero, so 12.9 shows as 12; any other type shows two
			// decimals, 12.90.
			String text = type == 2 ? String.valueOf((long) value) : String.format("%.2f", value);
			// Half the box width is half the text width plus 4 px of padding on each side.
			float half = paint.measureText(text) / 2 + 4;
			paint.setColor(textRectBackGroundColor);
			canvas.drawRect(xs[i] - half, ys[i] - textSize * 2, xs[i] + half, ys[i] - textSize * 0.6f, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, xs[i] - half + 4, ys[i] - textSize * 0.9f, paint);

			String label = map.get(i).getX();
			paint.setColor(lineColor);
			// Each label is centred under its point, one text height plus 4 px below the plot
			// bottom.
			canvas.drawText(label, xs[i] - paint.measureText(label) / 2, bottom + textSize + 4, paint);
		}
	}
}
