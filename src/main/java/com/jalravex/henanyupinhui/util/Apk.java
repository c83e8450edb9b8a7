/*
 * Plain holder for a download; offset counts the bytes fetched so far out of size.
 */
package com.jalravex.henanyupinhui.util;

/** 下载中的安装包: 地址、名称、已下载与总字节数 */
public class Apk {
	public String url;
	public String name;
	public long offset;
	public long size;
}
