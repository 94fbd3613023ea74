/*
 * Lets a logged-in user change the bound phone number in two steps. First the password is
 * re-checked through CheckLogin; on success the step-one panel is hidden and step two is shown. In
 * step two, a verification code is requested for the new number, which starts a one-second
 * countdown that locks the get-code button. Then the number and code are submitted. All three
 * requests share callBackResult, which tells them apart by the request tag; a successful submit
 * stores the phone locally and closes the screen.
 */
package com.software.liujiawang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.JsonParseHelper;
import so.software.utilslibrary.httputils.SingletEntity;

public class ChangePhoneActivity extends AymActivity {
	@ViewInject(id = R.id.changephone_ll_step1)
	private LinearLayout llStep1;
	@ViewInject(id = R.id.changephone_tv_username)
	private TextView tvUserName;
	@ViewInject(id = R.id.changephone_et_pwd)
	private EditText etPwd;
	@ViewInject(click = "nextStep", id = R.id.changephone_btn_next)
	private TextView btnNext;

	@ViewInject(id = R.id.changephone_ll_step2)
	private LinearLayout llStep2;
	@ViewInject(id = R.id.changephone_et_phone)
	private EditText etPhone;
	@ViewInject(click = "getCode", id = R.id.changephone_btn_getcode)
	private TextView btnGetCode;
	@ViewInject(id = R.id.changephone_et_code)
	private EditText etCode;
	@ViewInject(click = "sureSubmit", id = R.id.changephone_btn_submit)
	private TextView btnSureSubmit;
	/**
	 * Created unscheduled in onCreate and replaced by a scheduled one after each successful code
	 * send; the handler cancels it and sets it to null when the countdown ends.
	 */
	private Timer timer;

	/**
	 * Seconds left before the get-code button can be used again; reset to 60 on each successful
	 * send.
	 */
	private int yanzhenmakeyongmiao = 60; // 验证码用的秒
	/**
	 * These values are passed to doPostMap as the tag and come back in resultReturn, so each
	 * response can be matched to its request; what_flushTime is the message the timer task posts.
	 */
	private final int what_flushTime = 1;
	private final int what_sendMsg = 2;
	private final int what_submit = 4;
	private final int what_checkLogin = 5;
	/**
	 * Decrements the counter on every message it receives, whatever its what value. Example: after
	 * a reset to 60, the first tick shows "(59s)后重试", and the sixtieth tick reaches 0, restores
	 * the button text, re-enables the button and stops the timer.
	 */
	private Handler handler = new Handler() {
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
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephone);
		initActivityTitle(R.string.changephone_step1_title, true);
		tvUserName.setText(LoginUtil.getUserName(this));
		timer = new Timer();
	}

	/** 第一步提交 */
	public void nextStep(View v) {
		// The password is checked without trimming, so spaces count as input.
		if (TextUtils.isEmpty(etPwd.getText().toString())) {
			toast.showToast(R.string.changephone_step1_msg_notnull_pwd);
			return;
		}
		// The account name is read back from the label that onCreate filled from LoginUtil.
		getData_userLogin(tvUserName.getText().toString(), etPwd.getText()
				.toString());
	}

	private void getData_userLogin(String userName, String password) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserAccount", userName);
		params.put("Password", password);
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/CheckLogin", "userInfo", params,
				what_checkLogin);
	}

	/** 点击获取验证码 */
	public void getCode(View v) {
		if (TextUtils.isEmpty(etPhone.getText().toString())) {
			toast.showToast(R.string.u_f_p_alerm_infonull);
			return;
		}
		// Both checks must pass before any request is sent; the countdown starts only when the
		// server confirms the send.
		if (!StringUtil.isMobileNO(etPhone.getText().toString())) {
			toast.showToast(R.string.telephoneformat);
			return;
		}
		getData_sendMsg(etPhone.getText().toString());
	}

	private void getData_sendMsg(String phone) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", LoginUtil.getUserName(this));
		params.put("phone", phone);
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/SendMessagePhone", "userInfo", params,
				what_sendMsg);
	}

	/** 点击提交 */
	public void sureSubmit(View v) {
		// Unlike getCode, this trims the phone, so the number sent is the trimmed one.
		if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
			toast.showToast(R.string.user_reg_phonenull);
			return;
		}
		if (!StringUtil.isMobileNO(etPhone.getText().toString().trim())) {
			toast.showToast(R.string.telephoneformat);
			return;
		}
		if (TextUtils.isEmpty(etCode.getText().toString())) {
			toast.showToast(R.string.user_reg_yanzhengnull);
			return;
		}

		goSubmit(etPhone.getText().toString().trim(), etCode.getText()
				.toString().trim());
	}

	private void goSubmit(String phone, String code) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", LoginUtil.getUserName(this));
		params.put("phone", phone);
		params.put("code", code);
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/SumitForgetphone", "userInfo", params,
				what_submit);
	}

	/**
	 * Runs on the Timer's background thread, so it only posts a message; all view changes happen
	 * in handler on the main thread.
	 */
	private class FulshTime extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(what_flushTime);
		}

	}

	/**
	 * position 1 means a response arrived and -1 a network failure; other values are ignored. The
	 * loading indicator is dismissed for every result.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int position, Object tag,
				SingletEntity singletEntity) {
			loadingToast.dismiss();
			if (position == 1) {
				Integer requestType = (Integer) tag;
				String stateCode = singletEntity.getCode();
				String msg = singletEntity.getMsg();

				// Only code "0" counts as success for any request; otherwise the server message is
				// shown.
				if ("0".equals(stateCode)) {
					if (requestType == what_sendMsg) {
						if (stateCode.equals("0")) { // ok
							if ("ok".equals(msg)) {
								toast.showToast(getString(R.string.forgetpwd_tv_code_msg));
							}
							// Any running timer is cancelled first; otherwise two tasks would both
							// tick and the countdown would run twice as fast.
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							// First tick after one second, then one tick every second.
							timer.schedule(new FulshTime(), 1000, 1000);
							yanzhenmakeyongmiao = 60;
							btnGetCode.setText("(" + yanzhenmakeyongmiao
									+ "s)后重试");
							btnGetCode.setEnabled(false);
						} else {
							toast.showToast(msg);
						}
					} else if (requestType == what_checkLogin) {
						// The password check passes only when the returned info parses to a
						// non-empty list.
						if (JsonParseHelper.getList_JsonMap(
								singletEntity.getInfo()).size() == 0) {
							toast.showToast(getString(R.string.neterror));
						} else {
							initActivityTitle(R.string.changephone_title, true);
							llStep1.setVisibility(View.GONE);
							llStep2.setVisibility(View.VISIBLE);
						}
					} else if (requestType == what_submit) {
						toast.showToast(getString(R.string.changephone_success_msg));
						// Saves the trimmed number locally before finishing, so later screens that
						// read it through LoginUtil see the new number.
						LoginUtil.setUserPhone(ChangePhoneActivity.this,
								etPhone.getText().toString().trim());
						
						finish();
					}
				} else { // 提交的失败
					toast.showToast(msg);
				}
			} else if (position == -1) {
				toast.showToast(getString(R.string.neterror));
			}

		}
	};
}
