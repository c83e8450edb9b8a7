/*
 * Posts the installed version code to the version endpoint and acts on the reply's Data object. A
 * status of "0" records that the app is up to date and shows a toast saying so. Any other status
 * stores the download path and the description through ZteUtil, clears the up-to-date flag, and
 * opens the new-version dialog, which reads those stored values back.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 手动检查更新 (与启动页同一版本接口): 有新版本时弹出新版本对话框
 */
public class UpdateOperation {

	private Context mContext;

	public UpdateOperation(Context context) {
		mContext = context;
	}

	public void checkUpdateNow() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("version", GSApplication.getInstance().getVersionCode(mContext) + "");
		params.put("sysflage", "1");
		final String url = "/SoapApiServer/Version/CheckVersionForIos";
		VolleyHelper.post(url, url, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject object = new JSONObject(result).getJSONObject("Data");
					// status "0": 已是最新版本
					if (TextUtils.equals(object.getString("status"), "0")) {
						ZteUtil.setNewVersion(mContext, true);
						Toast.makeText(mContext, R.string.UpdateOperation_newest, Toast.LENGTH_SHORT).show();
					} else {
						// The URL and description are stored before showNewVersionDialog is called
						// because the dialog reads them from preferences, not from arguments.
						ZteUtil.setNewVersionUrl(mContext, object.getString("downloadPath"));
						ZteUtil.setDescription(mContext, object.getString("description"));
						ZteUtil.setNewVersion(mContext, false);
						ZteUtil.showNewVersionDialog(mContext);
					}
				} catch (Exception e) {
					// A missing field or malformed JSON is routed to onFailed, so the user sees
					// the same network-timeout toast as for a failed request.
					onFailed(e.toString());
				}
			}

			@Override
			public void onFailed(String error) {
				Toast.makeText(mContext, R.string.common_network_timeout, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
