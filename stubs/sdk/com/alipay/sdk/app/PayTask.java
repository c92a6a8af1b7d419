// Stand-in for the Alipay SDK, which can't be had here: there is no Alipay client, so no order
// is ever paid. pay() answers as the SDK does when the user leaves the cashier (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
