/*
 * Wraps android.util.Log info and error calls behind the public isprint switch, which silences all
 * three methods when false.
 */
package com.jalravex.henanyupinhui.util;

/**
 * Log工具,类似android.util.Log。
 */
public class Log {

    public static boolean isprint = true;// 控制是否打印日志 true为打印，false为不打印

    public static String tag = "lisy";

    public static void i(String tag, String msg) {
        if (isprint)
            android.util.Log.i(tag, msg);
    }

    /**
     * Uses the shared static tag and calls toString on the argument, so a null argument throws
     * whenever isprint is true.
     */
    public static void i(Object msgObj) {
        if (isprint)
            android.util.Log.i(tag, msgObj.toString());
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isprint)
            android.util.Log.e(tag, msg, tr);
    }
}
