/*
 * Changes the login password in two steps: the server checks an SMS code sent to the stored phone,
 * then the new password is entered twice and posted. getCode, nextStep and sureSubmit start the
 * three requests and share callBackResult. The callback branches on the request code to start a
 * 60-second resend countdown, reveal the second step, or, after the change, clear the login and
 * cart state and open the login screen. A Timer posts a FulshTime message each second to handler,
 * which counts yanzhenmakeyongmiao down and enables the get-code button again at zero. Next step
 * stays disabled until the code field holds exactly six characters.
 */
package com.software.liujiawang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.MyApplication;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 修改密码界面
 *
 */
public class UpdatePwdActivity extends AymActivity implements
		TextWatcher {

	/**
	 * The click attributes bind the buttons to getCode, nextStep and sureSubmit by name, so those
	 * method names must stay as they are.
	 */
	@ViewInject(id = R.id.udpatepwd_et_phone)
	private EditText etPhone;
	@ViewInject(id = R.id.updatepwd_et_code)
	private EditText etCode;
	@ViewInject(id = R.id.updatepwd_et_pwd)
	private EditText etPwd;
	@ViewInject(id = R.id.updatepwd_et_repwd)
	private EditText etRepwd;
	@ViewInject(id = R.id.updatepwd_btn_getcode, click = "getCode")
	private TextView btnGetCode;
	@ViewInject(id = R.id.updatepwd_btn_nextstep, click = "nextStep")
	private TextView btnNextStep;
	@ViewInject(id = R.id.updatepwd_btn_sumit, click = "sureSubmit")
	private TextView btnSureSubmit;
	@ViewInject(id = R.id.updatepwd_ll_step1)
	private LinearLayout llStep1;
	@ViewInject(id = R.id.updatepwd_ll_step2)
	private LinearLayout llStep2;

	/**
	 * Seconds before a new code may be requested. handler lowers it each tick, and the send-code
	 * success path resets it to 60.
	 */
	private int yanzhenmakeyongmiao = 60;// 验证码有效时间60秒
	// 定时器
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		initActivityTitle(R.string.updatepwd_title, true);
		etPhone.setText(LoginUtil.getUserPhone(this));
		etPhone.setEnabled(false);
		// Registering the watcher is what makes onTextChanged gate the next-step button as the
		// code is typed.
		etCode.addTextChangedListener(this);
		timer = new Timer();
		// Starts disabled because the code field is empty until the user types.
		btnNextStep.setEnabled(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, a trimmed code of 12345 keeps the button grey and disabled, while 123456
		// makes it red and enabled.
		if (TextUtils.isEmpty(etCode.getText().toString().trim()) || etCode.getText().toString().trim().length() != 6) {
			btnNextStep.setBackgroundResource(R.drawable.round_corner_bg_gray);
			btnNextStep.setEnabled(false);

		} else {
			btnNextStep.setBackgroundResource(R.drawable.red_round_corner_bg);
			btnNextStep.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 点击获取验证码
	 *
	 * @param view
	 */
	public void getCode(View view) {
		String userName = LoginUtil.getUserName(this);
		String phone = etPhone.getText().toString();
		getData_sendMsg(userName, phone);
	}

	/**
	 * 网络请求发送验证码
	 *
	 * @param useraccount
	 *            用户账号
	 * @param phone
	 *            手机号码
	 */
	private void getData_sendMsg(String useraccount, String phone) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("userName", useraccount);
		// The reply is tagged what_sendMsg, so only the send-code branch of callBackResult handles
		// it.
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/SendMessagePasswrod", "data", map, what_sendMsg);
	}

	private final int what_flushTime = 1;// 刷新时间
	private final int what_sendMsg = 2;// 发送验证码
	private final int what_checkCode = 3;// 检查验证码
	private final int what_submit = 4;// 提交密码修改

	/**
	 * 每收到一次消息刷新一次倒计时
	 *
	 */
	private Handler handler = new Handler() {
		// Called on the main thread for each tick. It decrements before showing: from 60, the
		// first tick shows 59, and the 60th tick reaches 0, restores the button text and stops the
		// timer.
		@Override
		public void handleMessage(Message msg) {
			yanzhenmakeyongmiao--;
			if (yanzhenmakeyongmiao <= 0) {
				btnGetCode.setText(R.string.forgetpwd_btn_getcode);
				btnGetCode.setEnabled(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} else {
				btnGetCode.setText("(" + yanzhenmakeyongmiao + "s)后重试");
			}
		}
	};

	/**
	 * 点击下一步
	 *
	 * @param view
	 */
	public void nextStep(View view) {
		// Only emptiness is checked here; the six-character rule is kept by leaving the button
		// disabled until the code has that length.
		if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
			toast.showToast(R.string.u_f_p_alerm_infonull);
		} else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
			toast.showToast(R.string.u_f_p_alerm_yanzhengnull);
		} else {// 当手机和验证码输入框不为空时，请求网络获取信息
			checkCode(etPhone.getText().toString().trim(), etCode.getText()
					.toString().trim());
		}
	}

	/**
	 * 网络请求检查验证码的正确性
	 *
	 * @param phone
	 *            手机号码
	 * @param code
	 *            验证码
	 */
	private void checkCode(String phone, String code) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("code", code);
		map.put("userName", LoginUtil.getUserName(this));
		// Sends the phone, code and login name under the userInfo parameter. A success reply
		// tagged what_checkCode swaps the screen to step two.
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/SubmitPassWrod", "userInfo", map, what_checkCode);
	}

	/**
	 * 点击“确认”按钮
	 *
	 * @param view
	 */
	public void sureSubmit(View view) {
		// The entries must be non-empty and equal after trimming, and the field must hold at least
		// six characters.
		if (TextUtils.isEmpty(etPwd.getText().toString().trim())
				|| TextUtils.isEmpty(etRepwd.getText().toString().trim())) {
			toast.showToast(R.string.u_p_u_alerm_pwd);
		} else if (!etPwd.getText().toString().trim()
				.equals(etRepwd.getText().toString().trim())) {
			toast.showToast(R.string.u_p_u_alerm_renpwd);
		} else if (etPwd.length() < 6 || etPwd.length() < 6) {
			toast.showToast("密码" + getString(R.string.user_reg_numbershort));
		} else {
			// StringUtil.isPwdNo must accept the trimmed password, otherwise the format message is
			// shown and nothing is sent.
			if (!TextUtils
					.isEmpty(etPwd.getText().toString().trim())
					&& !StringUtil.isPwdNo(etPwd.getText().toString().trim())) {
				toast.showToast(getResources().getString(
						R.string.regiter_marth_pwd));
			} else {
				setNewPwd(etPhone.getText().toString(), etPwd.getText()
						.toString());// 设置新的密码
			}
		}
	}

	/**
	 * 网络请求设置新密码
	 *
	 * @param passwrod
	 * @param phone
	 */
	private void setNewPwd(String phone, String passwrod) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("passWrod", passwrod);
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/UpdatepasswordByphotoanduserName", "data", map,
				what_submit);
	}

	/**
	 * 网络请求回调
	 *
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int result, Object object, SingletEntity entity) {
			// Every reply clears the loader first. A result of 1 is inspected, -1 shows the
			// network error, and server codes other than "0" show the server's msg.
			loadingToast.dismiss();
			if (result == 1) {
				Integer requestType = (Integer) object;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if ("0".equals(code)) {
					if (requestType == what_sendMsg) {
						if (code.equals("0")) {// 发送验证码成功
							if ("ok".equals(msg)) {
								toast.showToast(getString(R.string.forgetpwd_tv_code_msg));
							}
							// The old countdown is cancelled so that repeated sends do not stack
							// timers on the same counter.
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							timer.schedule(new FulshTime(), 1000, 1000);// 延迟1s，每隔1s刷新TextView的秒数。
							// Reset to 60 so the button reads (60s) at once and becomes usable
							// again after 60 ticks.
							yanzhenmakeyongmiao = 60;// 验证码重置时间
							btnGetCode.setText("("
									+ yanzhenmakeyongmiao + "s)后重试");
							btnGetCode.setEnabled(false);
						} else {
							toast.showToast(msg);
						}
					} else if (requestType == what_checkCode) {

						llStep1.setVisibility(View.GONE);
						llStep2.setVisibility(View.VISIBLE);

					} else if (requestType == what_submit) {
						toast.showToast(msg);
                        // After a password change the user is logged out. The stored id is
                        // removed, all cart counters are zeroed, the main screen's cart badge is
                        // refreshed, the sp_userinfo preferences are wiped, and the login screen
                        // opens with msg1 set to ReturnHomeIndex before this screen finishes.
                        LoginUtil.deleteUserId(UpdatePwdActivity.this);
						((MyApplication)getApplicationContext()).setShoppingcartnumber(0);
						getMyApplication().setShoppingCarNum(0);
						getMyApplication().setShoppingCarNumunlogin(0);
						getMyApplication().getMain().flushShoppingCatrProCount("no");
						SharedPreferences sp = getSharedPreferences(
								"sp_userinfo", Context.MODE_APPEND);
						// commit writes synchronously, so the cleared preferences are saved before
						// the login screen starts.
						sp.edit().clear().commit();
						Intent i = new Intent(UpdatePwdActivity.this,
								NewLoginActivity.class);
						i.putExtra("msg1", "ReturnHomeIndex");
						startActivity(i);
						finish();

					}
				} else {
					toast.showToast(msg);
				}
			} else if (result == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	/**
	 * 定时器任务，每一秒刷新一次”
	 *
	 */
	private class FulshTime extends TimerTask {

		@Override
		public void run() {

			// Runs on the Timer thread and only posts a message, so the button text changes on the
			// main thread in handler.
			handler.sendEmptyMessage(what_flushTime);
		}
	}
}
