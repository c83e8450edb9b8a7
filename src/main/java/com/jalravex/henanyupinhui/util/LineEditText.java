/*
 * Text field that, when the back key reaches it before the input method, may hide the view three
 * levels above it, judged by that view's height in dp and its distance from the bottom of the
 * screen.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class LineEditText extends EditText {
    private Paint mPaint;
    private Context mcontext;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // 返回键时隐藏外层的评论区域
        View v = (View) getParent().getParent().getParent();
        Log.i("lihe", "高度：" + ZteUtil.px2dip(mcontext, v.getHeight()));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        WindowManager wm = (WindowManager) ((Activity) mcontext).getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Hides the ancestor only when its height is not 196 dp and its top is more than 57 dp
            // above the bottom of the display; for example, with a 1920 px display and the top at
            // 1700 px, 220 must exceed dip2px(57).
            if (ZteUtil.px2dip(mcontext, v.getHeight()) != 196 && (height - location[1] > ZteUtil.dip2px(mcontext, 57))) {
                v.setVisibility(View.GONE);
            }
        }
        // Always passes the event on, so the back key still gets its normal handling after the
        // hide.
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
