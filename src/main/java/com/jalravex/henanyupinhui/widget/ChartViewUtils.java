package com.jalravex.henanyupinhui.widget;

import android.app.Activity;

import com.db.chart.view.LineChartView;

/**
 * 折线图工具
 */
public class ChartViewUtils {

	/**
	 * labels 为横轴文字, values 为各点数值; orders 是各点的序号 (0, 1, ...), 与 labels 一一对应
	 */
	public static void onShowLineChartView(Activity activity, LineChartView chartView, String[] labels, float[] values, int[] orders) {
		chartView.setData(labels, values);
	}
}
