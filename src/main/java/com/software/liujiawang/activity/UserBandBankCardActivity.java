/*
 * Collects a bank name, an account holder and a card number, checks them locally and posts them to
 * bind the card to the logged-in user. goSubmit checks the fields in order and calls
 * goBandingBankCard only when CheckBankNumber.luhmCheck returns "true". The reply reaches
 * callBackResult, which closes the screen on success.
 */
package com.software.liujiawang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.CheckBankNumber;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 绑定银行卡界面
 *
 */
public class UserBandBankCardActivity extends AymActivity {

	/**
	 * Request code for the bind call, passed to doPostMap and compared in callBackResult.
	 */
	public final static int what_gosubmit = 1;// 绑定银行卡
	@ViewInject(id = R.id.user_bandcard_btn_sure, click = "goSubmit")
	private TextView btnSure;
	@ViewInject(id = R.id.user_bandcard_et_bank)
	private EditText etBank;
	@ViewInject(id = R.id.user_bandcard_et_user)
	private EditText etUser;
	@ViewInject(id = R.id.user_bandcard_et_number)
	private EditText etNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bandbankcard);
		initActivityTitle(R.string.user_bankcard_list_title, true);

	}

	/**
	 * 确定提交银行卡信息
	 * 
	 * @param view
	 */
	public void goSubmit(View view) {
		// Fields are checked in screen order, and only the first empty one is reported.
		if (TextUtils.isEmpty(etBank.getText().toString().trim())) {
			toast.showToast(R.string.bandcard_msg_notnull_openbank);
		} else if (TextUtils.isEmpty(etUser.getText().toString().trim())) {
			toast.showToast(R.string.bandcard_msg_notnull_openuser);
		} else if (TextUtils.isEmpty(etNo.getText().toString().trim())) {
			toast.showToast(R.string.bandcard_msg_notnull_bankno);
		} else { // 判断银行卡格式是否合法
			String bankno = etNo.getText().toString().trim();
			// luhmCheck returns "true" for an accepted number. Otherwise its text is shown, or a
			// generic invalid-number message when it returns an empty string.
			if ("true".equals(CheckBankNumber.luhmCheck(bankno))) {
				// 请求网络，绑定银行卡
				goBandingBankCard(etBank.getText().toString().trim(), etNo
						.getText().toString().trim(), etUser.getText()
						.toString().trim());
			} else {
				if ("".equals(CheckBankNumber.luhmCheck(bankno))) {
					toast.showToast(getResources().getString(R.string.bandcard_msg_false_bankno));
				} else {
					toast.showToast(CheckBankNumber.luhmCheck(bankno));
				}
			}
		}
	}

	/**
	 * 请求网络，绑定银行卡
	 * 
	 * @param bankname
	 *            银行名称
	 * @param bankno
	 *            银行卡号
	 * @param useraccounmt
	 *            银行卡所属用户
	 */
	private void goBandingBankCard(String bankname, String bankno,
			String useraccounmt) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// UserAccount is the login name, while BankAccountName is the holder typed into etUser.
		map.put("UserAccount", LoginUtil.getUserName(this));
		map.put("BankName", bankname);
		map.put("BankNo", bankno);
		map.put("BankAccountName", useraccounmt);
		new GetDataUtil(callBackResult).doPostMap(
				"/UserWebService.asmx/AddUserAccountBank", "data", map, what_gosubmit);
	}

	/**
	 * 网络请求回调
	 * 
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int result, Object object, SingletEntity entity) {
			// The loader is dismissed for every reply, and a result of -1 shows the network error.
			loadingToast.dismiss();
			if (result == 1) {
				Integer requestType = (Integer) object;
				String code = entity.getCode();
				String msg = entity.getMsg();
				if ("0".equals(code)) {
					if (requestType == what_gosubmit) {
						// Closes only when code is "0" and msg is "ok". A success code with any
						// other msg leaves the screen open with no toast.
						if ("ok".equals(msg)) {
							toast.showToast(R.string.bandcard_msg_success);
							finish();
						}
					}
				} else {
					toast.showToast(msg);
				}
			} else if (result == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
