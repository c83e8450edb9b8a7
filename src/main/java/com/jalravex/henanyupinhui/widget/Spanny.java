/*
 * Builds styled text piece by piece: the constructor and append each attach their spans only to
 * the characters just added. The exclusive-exclusive flag keeps text inserted later at either edge
 * of a piece from taking on its style.
 */
package com.jalravex.henanyupinhui.widget;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 带样式的文字：每段文字连同它的span一起加入
 */
public class Spanny extends SpannableStringBuilder {

	public Spanny(CharSequence text, Object... spans) {
		super(text);
		for (Object span : spans) {
			setSpan(span, 0, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public Spanny append(CharSequence text, Object... spans) {
		int start = length();
		// This resolves to the inherited single-argument append, not to this varargs method, so
		// there is no recursion.
		append(text);
		for (Object span : spans) {
			setSpan(span, start, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}
}
