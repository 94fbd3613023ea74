/*
 * Password sign-in screen: ItemClick routes taps from the five injected views to forgot-password,
 * code login, registration, closing, or a login request. A login posts the account and password to
 * the CheckLogin service through GetDataUtil. callBackResult handles the reply by storing the
 * first user record through LoginUtil, returning RESULT_OK and finishing. The "msg1" extra read in
 * onCreate is kept in flag and decides, for both the close button and the back key, whether
 * leaving goes back to the first tab of MainActivity or simply finishes.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.MyLog;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.JsonMap;
import so.software.utilslibrary.httputils.JsonParseHelper;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 新版本登入页面：
 */
public class NewLoginActivity extends MyActivity {

	@ViewInject(id = R.id.newlogin_et_account)
	private EditText newlogin_et_account;

	@ViewInject(id = R.id.newlogin_et_pwd)
	private EditText newlogin_et_pwd;

	@ViewInject(id = R.id.newlogin_tv_forgetpwd, click = "ItemClick")
	private TextView newlogin_tv_forgetpwd;

	@ViewInject(id = R.id.newlogin_tv_login, click = "ItemClick")
	private TextView newlogin_tv_login;

	@ViewInject(id = R.id.newlogin_iv_loginbtn, click = "ItemClick")
	private ImageView newlogin_iv_loginbtn;

	@ViewInject(id = R.id.newlogin_iv_reg, click = "ItemClick")
	private ImageView newlogin_iv_reg;
	
	@ViewInject(id = R.id.newlogin_iv_close, click = "ItemClick")
	private ImageView newlogin_iv_close;
	
	/**
	 * Request tag passed to doPostMap for the login call and compared in callBackResult, both
	 * against what and against the returned code.
	 */
	public final static int TAG_LOGIN = 1;
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		flag = getIntent().getStringExtra("msg1");
	}

	/**
	 * Click handler named by the click attribute of the injected views; it branches on the id of
	 * the tapped view.
	 */
	public void ItemClick(View v) {
		int v_id = v.getId();
		Intent intent = new Intent();
		switch (v_id) {
		case R.id.newlogin_tv_forgetpwd:// 忘记密码
			// Forgot password opens its screen on top, so this screen stays in the back stack;
			// code login and registration below finish this screen instead.
			intent.setClass(this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.newlogin_tv_login:// 快速登入
			intent.setClass(this, LoginByCodeActivity.class);
			startActivity(intent);
			finish();
			break;
		// Each field is checked after trimming, so input made only of spaces counts as empty,
		// shows its own toast and returns before any request is made.
		case R.id.newlogin_iv_loginbtn:
			// 登入按钮
			if (TextUtils.isEmpty(newlogin_et_account.getText().toString()
					.trim())) {
				toast.showToast(getResources().getString(
						R.string.newlogin_et_account_notnull));
				return;
			}
			if (TextUtils
					.isEmpty(newlogin_et_pwd.getText().toString().trim())) {
				toast.showToast(getResources().getString(
						R.string.newlogin_et_pwd_notnull));
				return;
			}
			// The text is sent as typed, without the trim used in the checks above.
			getData_userLogin(newlogin_et_account.getText().toString(),
					newlogin_et_pwd.getText().toString());
			break;
		case R.id.newlogin_iv_reg:// 立即注册
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.newlogin_iv_close://关闭
			// The "ReturnHomeIndex" flag reopens MainActivity and switches its tab host to tab 0;
			// with no flag the screen just finishes.
			if (!TextUtils.isEmpty(flag)) {
				if (flag.equals("ReturnHomeIndex")) {
					startActivity(new Intent(this, MainActivity.class));
					getMyApplication().getMain()
							.getTabHost().setCurrentTab(0);
					finish();
				}
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same exit rule as the close button, so the back key and close behave alike.
		if (!TextUtils.isEmpty(flag)) {
			if (flag.equals("ReturnHomeIndex")) {
				startActivity(new Intent(this, MainActivity.class));
				getMyApplication().getMain()
						.getTabHost().setCurrentTab(0);
				finish();
			}
		} else {
			finish();
		}
	}

	// 获取用户登入
	private void getData_userLogin(String UserAccount, String Password) {
		// The loading indicator shown here is dismissed first thing in callBackResult, for success
		// and failure replies alike.
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserAccount", UserAccount);
		params.put("Password", Password);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// Parameters are posted under the "userInfo" key, and the reply arrives in callBackResult
		// tagged with TAG_LOGIN.
		getDataUtil.doPostMap("/UserWebService.asmx/CheckLogin", "userInfo", params,
				TAG_LOGIN);

	}

	/***********************
	 * 返回数据：
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int what, Object result, SingletEntity entity) {
			loadingToast.dismiss();
			if (what == TAG_LOGIN) {
				// result carries the request code that the switch below branches on.
				Integer returnCode = (Integer) result;
				String code = entity.getCode();
				String msg = entity.getMsg();
				// Any code other than "0" shows the server's message and stops, so the switch
				// below only runs for a success code.
				if (!"0".equals(code)) {
					toast.showToast(msg);
					return;
				}
				switch (returnCode) {
				case 1:// 登入
					if (code.equals("0")) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getList_JsonMap(entity.getInfo());
						// Only the first record of the info list is used; an empty list leaves the
						// screen open without a toast.
						if (data.size() > 0) {
							JsonMap<String, Object> userInfo = data.get(0);
							MyLog.logMessage("登录返回的数据是", userInfo + "");
							LoginUtil.setUserId(NewLoginActivity.this,
									userInfo.getStringNoNull("userId"));
							// Phone is stored twice, as the login phone and as the user phone, and
							// realName is stored as the nickname.
							LoginUtil.setLoginPhone(NewLoginActivity.this,
									userInfo.getStringNoNull("Phone"));
							LoginUtil.setUserName(NewLoginActivity.this,
									userInfo.getStringNoNull("UserName"));
							LoginUtil.setNickName(NewLoginActivity.this,
									userInfo.getStringNoNull("realName"));
							LoginUtil.setUserPhoto(NewLoginActivity.this,
									userInfo.getStringNoNull("Photo"));
							LoginUtil.setUserBirthday(NewLoginActivity.this,
									userInfo.getStringNoNull("StrBirthday"));
							LoginUtil.setUserPhone(NewLoginActivity.this,
									userInfo.getStringNoNull("Phone"));
							LoginUtil.setIsPaymentPasss(NewLoginActivity.this,
									userInfo.getBoolean("IsPaymentpassword"));
							toast.showToast(R.string.user_login_tv_loginok);
							// RESULT_OK tells a caller that started this screen for a result that
							// the login succeeded.
							setResult(RESULT_OK);
							finish();
							
							// Runs after finish(); when LoginUtil still reports no login, the cart
							// count kept for logged-out use is copied from the application's cart
							// product count.
							if(!LoginUtil.isLogin(NewLoginActivity.this)){
								getMyApplication().setShoppingCarNumunlogin(getMyApplication().getShoppingCatrProCount());
							}
						}
					} else {
						toast.showToast(msg);
					}
					break;
				default:
					break;
				}
			} else if (what == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
