package com.jalravex.henanyupinhui.tmp;

import static org.junit.Assert.assertEquals;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.activity.ActMainActivity;

import org.junit.Test;

public class TmpTest extends AppTest {
	@Test
	public void login() throws Exception {
		assertEquals(ActMainActivity.class.getName(), login(OWNER).getComponent().getClassName());
	}
}
