package com.jalravex.henanyupinhui.task;

import com.jalravex.henanyupinhui.YuPinHuiApplication;

/**
 * 旧名: 静态方法 setOptions()/initImageLoader(Context) 即 YuPinHuiApplication 的
 */
public class UILApplication extends YuPinHuiApplication {
}
