/*
 * Opens the owner's QR-code screen and waits for the server-drawn image to reach the ImageView.
 * The image arrives asynchronously, so the loop polls up to 100 times, sleeping 50 ms each time
 * (about 5 s), and idles between tries before the final assert.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.MyErweimaActivity;

import org.junit.Test;

public class ErweimaTest extends MyInfoTest {

	/** 我的二维码: 图由替身按店铺 id 画出 (210 像素见方) */
	@Test
	public void shopQrCode() throws Exception {
		login(OWNER);
		MyErweimaActivity a = open(MyErweimaActivity.class, new Intent());
		ImageView qr = (ImageView) a.findViewById(R.id.im_my_erweima);
		for (int i = 0; i < 100 && width(qr.getDrawable()) != 210; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(210, width(qr.getDrawable()));
	}

	private static int width(Drawable d) {
		// A missing drawable counts as width 0, so the loop keeps waiting.
		return d == null ? 0 : d.getIntrinsicWidth();
	}
}
