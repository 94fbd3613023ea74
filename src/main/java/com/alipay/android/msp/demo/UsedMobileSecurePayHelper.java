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

	/**
	 * 仅供测试：测试把它置为 true 时，下一次 play 回报已支付（随即复位）。应用代码从不设置它。
	 */
	public static boolean testNextPaid = false;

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
		final boolean paid = testNextPaid;
		testNextPaid = false;
		// 支付结果像支付宝那样异步回到主线程
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callBack.payed(true, "支付成功");
				} else {
					callBack.payed(false, "支付宝不可用，支付未完成");
				}
			}
		});
	}
}
