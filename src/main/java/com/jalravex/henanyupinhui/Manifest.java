/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.jalravex.henanyupinhui;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.jalravex.henanyupinhui.permission.JPUSH_MESSAGE";
	}
}
