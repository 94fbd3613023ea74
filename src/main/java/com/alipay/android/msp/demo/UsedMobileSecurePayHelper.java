package com.alipay.android.msp.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付：用 Keys 里的参数为订单发起支付，结果通过 IPayCallBack 回报一次。
 * 支付宝服务在这里无法接入，所以每次都回报未支付。
 */
public class UsedMobileSecurePayHelper {

	public interface IPayCallBack {
		void payed(boolean success, String msg);
	}

	private final Activity activity;

	public UsedMobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 发起支付
	 * @param orderNum 订单号
	 * @param subject 商品名称
	 * @param amount 金额
	 */
	public void play(String orderNum, String subject, double amount, final IPayCallBack callBack) {
		// 支付结果像支付宝那样异步回到主线程
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Posting instead of calling directly means the callback always runs on the main
				// thread, after play has returned.
				callBack.payed(false, "支付宝不可用，支付未完成");
			}
		});
	}
}
