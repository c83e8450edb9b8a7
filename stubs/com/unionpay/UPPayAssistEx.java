// Stand-in for the UnionPay payment plug-in: there is no UnionPay here. startPay opens the stand-in
// plug-in screen (UPPayActivity) for request code 10, and that screen answers "fail": nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", orderInfo), 10);
		return 0;
	}
}
