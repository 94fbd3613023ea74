/*
 * Collects feedback text and a contact address, checks them, and posts them with the user name to
 * the AddUserOpinion service. confirm stops with a toast at the first failure: empty content,
 * empty contact, or a contact that fails the email check (when it contains '@') or the mobile
 * check (otherwise). getData_userconfirm sends the request, and callBackResult shows the server
 * message; on code "0" it clears both fields and closes the page.
 */
package com.software.liujiawang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 用于：意见反馈页面
 *
 */

public class UserFeedBackActivity extends AymActivity {

	@ViewInject(id = R.id.etcontent) private EditText ed_feed_backcontact;
	@ViewInject(click = "confirm", id = R.id.u_f_b_a_btnconfirm) private TextView bt_feed_confirm;
	@ViewInject(id = R.id.u_m_f_et_phones) private EditText ed_feed_contact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feed_back);
		initActivityTitle(R.string.user_idea,true);

	}

	/**
	 * 功    能：确定提交反馈内容信息
	 * 
	 * @param v
	 *            提交按钮
	 */
	public void confirm(View v) {

		// The content is not trimmed, so text made only of spaces passes this check.
		if(TextUtils.isEmpty(ed_feed_backcontact.getText().toString())) {
			toast.showToast(R.string.user_idea_content_notnull);
			return;
		}

		if(TextUtils.isEmpty(ed_feed_contact.getText().toString())) {
			toast.showToast(R.string.user_more_feed_contact_notnull);
			return;
		}

		/**
		 * 功能：验证中间的邮箱或者电话
		 */
		String etmailorphone = ed_feed_contact.getText().toString().trim();
		// The '@' alone picks the rule: for example, a@b goes to the email check and 13800000000
		// to the mobile check.
		if (etmailorphone.contains("@")) {
			// 验证是邮箱
			boolean isemail = StringUtil.getEmail(etmailorphone);
			if (!isemail) {
				toast.showToast(R.string.user_more_feed_contact_nopass);
				return;
			}
		} else {
			boolean isPhone = StringUtil.isMobileNO(etmailorphone);
			if (!isPhone) {
				toast.showToast(R.string.user_more_feed_contact_nopass);
				return;
			}
		}
			// The untrimmed contact text is sent, not the trimmed value that was checked above.
			getData_userconfirm(ed_feed_backcontact.getText().toString(), ed_feed_contact.getText().toString());

	}

	/**
	 * 功    能：获取提交的信息反馈给后台
	 * 
	 */
	private void getData_userconfirm(String contente,String contact) {

		loadingToast.show();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userName", LoginUtil.getUserName(this));
		param.put("contentInfo", contente);
		// source is always sent as the string "1".
		param.put("source", "1");
		param.put("contactInfo", contact);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/UserWebService.asmx/AddUserOpinion", "userOpinion", param, 1);

	}

	//正确返回信息的标识
	private final static int what_commitInfo = 1;
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int arg, Object arg2
				, SingletEntity info) {
			loadingToast.dismiss();
			if (arg == 1) {

				// success
				Integer whatdata = (Integer) arg2;
				String state = info.getCode();
				String msg = info.getMsg() ;
				// Any code other than "0" is shown as an error, and the fields stay as they are.
				if (!"0".equals(state))// 判断成功与否
				{
					// erro
					toast.showToast(msg);
					return;
				}
				// whatdata is 1 here because getData_userconfirm passes 1 as its last argument,
				// which matches what_commitInfo.
				if (whatdata == what_commitInfo) {
						toast.showToast(msg);
						ed_feed_backcontact.setText("");
						ed_feed_contact.setText("");
						finish();
				}

			} else if (arg == -1) {
				toast.showToast(getString(R.string.neterror));

			}
		}
	};
}
