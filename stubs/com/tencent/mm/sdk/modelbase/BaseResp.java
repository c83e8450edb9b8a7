// Stand-in for the old WeChat SDK's BaseResp: the answer to a request (errCode 0 ok, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
