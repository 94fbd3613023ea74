/*
 * Central static configuration: a photo limit, an app folder path on external storage, social
 * sharing and payment credentials, a page size, and the key names used with SharedPreferences. SP_
 * constants name either a preference file or an entry, and the SP_SaveUserInfo_ entries are read
 * and written under the user-info file. Fields that are not final can be reassigned at runtime by
 * any caller.
 */
package com.software.liujiawang.util;

import android.os.Environment;

import java.io.File;

/**
 * 配置文件
 * 
 */
public class Confing {
	public static final int MAX_PHOTO_NUM = 3;

	
	/**
	 * Computed once at class load from the external storage root and ends with a separator, for
	 * example root + /MagicStone/, so file names can be appended directly.
	 */
	public static final String productPath = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "MagicStone" + File.separator;

	public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	public static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	public static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";

	public static String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
	public static String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";


	/**
	 * 分页加载 每页条数
	 */
	public static int PageSize = 10;
	/**
	 * The payment settings have no default and stay null until something assigns them.
	 */
	public static String PayPartnerID;
	public static String PaySellerNo;
	public static String PayPrivateKey;
	public static String PayNotifyUrl;
	public static String RSA_ALIPAY_PUBLIC = "";

	/**
	 * 验证码过期时间
	 */
	public static int ValidationCodeEffectionTime;

	/**
	 * Renaming any of these key strings leaves values already saved under the old name
	 * unreachable.
	 */
	public static final String SP_CartCount = "cartCount";

	// SharePreferences实例保存名
	public static final String SP_SaveUserInfo = "sp_userinfo"; // 优点手机登录者的用户信息
	public static final String SP_RememberPhone = "sp_rememberphone";
	public static final String SP_RememberPwd = "sp_rememberpwd";
	public static final String SP_RememberSign = "sp_remembersign";

	public static final String SP_SaveMessage = "sp_msgcount";
	public static final String SP_SaveIndex = "sp_index"; // 保存首页缓存
	public static final String SP_SaveIndexKey = "sp_indexkey"; // 设置首页数据更新日期
	public static final String SP_SaveSearchRecord = "SP_SEARCH_RECORD"; // 保存搜索记录的键
	public static final String SP_SaveSearchRecord_LIST = "SP_SEARCH_RECORD_LIST";// 保存搜索记录的键


	// SP实例USERINFO中的实体
	public static final String SP_SaveUserInfo_TheUserId = "theuserid"; // 登陆者用户标记Id
	/**
	 * Keys are case sensitive, so "Id" and "theuserid" are distinct entries.
	 */
	public static final String SP_SaveUserInfo_Id = "Id"; // 登陆者Id
	public static final String SP_SaveUserInfo_RealName = "realname";
	public static final String SP_SaveUserInfo_NickName = "nickname";
	public static final String SP_SaveUserInfo_Name = "name";
	public static final String SP_SaveUserInfo_Phone = "phone";
	public static final String SP_SaveUserInfo_Photo = "photo";
	public static final String SP_SaveUserInfo_BirthDay = "StrBirthday";
	public static final String SP_SaveUserInfo_Sex = "StrSex";
	public static final String SP_SaveUserInfo_isPaymentPasss = "isPaymentPasss";
	public static final String SP_SaveUserInfo_UserType="userType";

	public static final String SP_ShoppingCarNum = "ShoppingCarNum";


}
