package com.jalravex.henanyupinhui;

import static org.junit.Assert.assertNotNull;

import com.jalravex.henanyupinhui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void loginScreenOpens() {
		assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}
}
