/*
 * Fills a WeChat PayReq for a server-issued prepay id: fixed app id, partner id and package value,
 * a fresh nonce and a timestamp in seconds. It then signs exactly those fields plus the partner
 * key. genNonceStr and md5 are the helpers; md5 gives lowercase hex, and the sign is that
 * upper-cased.
 */
package com.software.liujiawang.wxpay;

import com.alipay.android.msp.demo.Keys;
import com.software.liujiawang.util.Confing;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 微信支付：用服务器返回的预支付单号组装调起微信支付的请求
 */
public class WeixiPay {

	/**
	 * 填写微信支付请求：AppId、商户号、预支付单号、随机串、时间戳、扩展字段和签名。
	 * 商户号和商户密钥来自服务器下发的微信配置(Keys)
	 *
	 * @param req      要填写的请求
	 * @param prepayId 服务器返回的预支付单号
	 * @return 填好的请求
	 */
	public static PayReq genPayReq(PayReq req, String prepayId) {
		req.appId = Confing.WECHAT_APP_ID;
		req.partnerId = Keys.WeiXinPartnerId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// 签名：参数按名称的字典序拼接，最后加上商户密钥，MD5后转大写
		StringBuilder sb = new StringBuilder();
		// The sign is built from the values already set on req above, so changing any of them
		// after this point would leave the sign not matching.
		sb.append("appid=").append(req.appId);
		sb.append("&noncestr=").append(req.nonceStr);
		sb.append("&package=").append(req.packageValue);
		sb.append("&partnerid=").append(req.partnerId);
		sb.append("&prepayid=").append(req.prepayId);
		sb.append("&timestamp=").append(req.timeStamp);
		sb.append("&key=").append(Keys.WeiXinPartnerKey);
		req.sign = md5(sb.toString()).toUpperCase();
		return req;
	}

	/**
	 * 随机字符串
	 */
	private static String genNonceStr() {
		Random random = new Random();
		// A number from 0 to 9999 joined with the current milliseconds, hashed to 32 hex
		// characters.
		return md5(String.valueOf(random.nextInt(10000)) + System.currentTimeMillis());
	}

	/**
	 * UTF-8文本的MD5，小写十六进制
	 */
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte into 0..255, and %02x pads it, so 0x0a becomes
				// "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
