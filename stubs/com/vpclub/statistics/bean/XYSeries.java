// Stand-in for the maker's XYSeries chart bean: one point, an x label and a y value.
package com.vpclub.statistics.bean;

public class XYSeries {
	private String x;
	private double y;

	public XYSeries(String x, double y) {
		this.x = x;
		this.y = y;
	}

	public String getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
