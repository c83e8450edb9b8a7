package com.jalravex.henanyupinhui.util;

import android.os.Environment;

/**
 * 全局常量: 服务器地址与本地目录
 */
public class Contents {

	/** 服务器地址 (无结尾斜杠), 指向本机的替身后端; 端口可由系统属性 backend.port 设定 */
	public static final String URL_HTTP = "http://localhost:" + System.getProperty("backend.port", "8090");
	/** 图片上传地址 */
	public static final String PIC_URL_HTTP = URL_HTTP;

	/** 应用在外部存储上的目录 */
	public static final String HOME_DIR = Environment.getExternalStorageDirectory().getPath() + "/zteweidian/";
	/** 图片缓存目录, 以分隔符结尾 */
	public static final String imagepath = HOME_DIR + "image/";
	public static final String imagepathmemo = HOME_DIR + "image/memo/";
	/** 下载的升级安装包 */
	public static final String apkpath = HOME_DIR + "update.apk";
	/** 帮助页面 */
	public static final String url_help = URL_HTTP + "/help.html";

	/** 隐藏返利 (店员登录或设置中打开) */
	public static boolean hideRebate = false;
}
