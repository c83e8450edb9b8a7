// Stand-in for the maker's ArrowItemView: a row with a left text (with an optional left drawable),
// a middle text and an arrow at the right. Used from XML.
package com.vpclub.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArrowItemView extends LinearLayout {
	private TextView leftText, middleText;

	public ArrowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		leftText = new TextView(context);
		leftText.setTextColor(Color.BLACK);
		leftText.setCompoundDrawablePadding(pad / 2);
		middleText = new TextView(context);
		middleText.setTextColor(Color.GRAY);
		middleText.setGravity(Gravity.RIGHT);
		TextView arrow = new TextView(context);
		arrow.setText(" >");
		arrow.setTextColor(Color.GRAY);
		addView(leftText);
		addView(middleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(arrow);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}

	public void setDrawableLeft(Drawable drawable) {
		leftText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setMiddleText(String text) {
		middleText.setText(text);
	}
}
