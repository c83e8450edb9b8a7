package com.jalravex.henanyupinhui.activity;

/**
 * 登录页的注册入口 ("login"=1): 即 RegActivity 的注册
 */
public class RegActivity2 extends RegActivity {
}
