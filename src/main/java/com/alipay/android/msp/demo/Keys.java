/*
 * Holds Alipay and WeChat Pay parameters as mutable static strings shared across the whole
 * process. Each starts empty and is assigned at runtime.
 */
package com.alipay.android.msp.demo;

/**
 * 支付参数：支付宝与微信支付的配置，启动时和下单前由服务器下发的配置填入。
 */
public class Keys {

	// 支付宝
	/** 商户私钥 */
	public static String PRIVATE = "";
	/** 合作者身份ID */
	public static String DEFAULT_PARTNER = "";
	/** 收款支付宝账号 */
	public static String DEFAULT_SELLER = "";
	/** 服务器异步通知地址 */
	public static String URL = "";
	/** 支付宝公钥 */
	public static String PUBLIC = "";

	// 微信支付
	public static String WeiXinPaySignKey = "";
	public static String WeiXinPartnerId = "";
	public static String WeiXinPartnerKey = "";
	public static String WeiXinNotifyUrl = "";
	public static String WeiXinAppId = "";
}
