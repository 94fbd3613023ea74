/*
 * Lets the user apply to withdraw wallet money to a bound bank card. On start it shows the balance
 * passed in extra msg1 and fetches the user's cards. The first card is preselected and its fields
 * are filled in. A popup list lets the user pick another card, which is applied only when the
 * confirm button is pressed and the card's UserStatus is 1. The TextWatcher callbacks keep the
 * amount field to a plain decimal with at most two places. commitMoney checks the amount and card
 * and sends the apply request, and a reply to that request closes the screen; an empty card list
 * instead opens a dialog that offers to bind a card.
 */
package com.software.liujiawang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.SelectBankAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 我的钱包 申请提现页面
 * 
 */
public class MyCashoftixianActivity extends AymActivity implements TextWatcher {
	@ViewInject(id = R.id.user_acount_et_apply_money)
	private EditText et_apply_money;
	@ViewInject(id = R.id.user_acount_tv_money)
	private TextView et_money;
	/**
	 * The card number view doubles as the button that opens the card picker through
	 * getMorecardnum.
	 */
	@ViewInject(click = "getMorecardnum", id = R.id.user_acount_tv_apply_card)
	private TextView tv_apply_cardnum;// 选择银行卡
	@ViewInject(id = R.id.user_acount_tv_user_name)
	private TextView tv_user_name;// 储户名称
	/**
	 * Holds the chosen card's id as text. commitMoney and getData_userconfirm read the card to use
	 * from here, so it must hold a number that Long.parseLong accepts.
	 */
	@ViewInject(id = R.id.tv_user_cardid)
	private TextView tv_user_cardid;// 选择银行卡id
	@ViewInject(id = R.id.user_acount_tv_bank_name)
	private TextView tv_bank_name;// 银行名称
	@ViewInject(click = "commitMoney", id = R.id.btn_apply_money)
	private TextView bt_apply_money;// 确定按钮
	private List<JsonMap<String, Object>> data_moneylist;
	private BaseAdapter adapter;
	/**
	 * Request tags returned as result: what_money marks the card list request and what_flush the
	 * withdrawal request.
	 */
	private final int what_money = 0;
	private final int what_flush = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycash_tixian);
		initActivityTitle(R.string.cash_user_btn_apply, true);
		et_money.setText(getIntent().getStringExtra("msg1"));
		et_apply_money.addTextChangedListener(this);
		getData_moneyInfo();
	}

	private void setAdatper_orderlist(List<JsonMap<String, Object>> data_moneylist) {
		// Called only with a non-empty list. The loop marks card 0 as selected, matching
		// selectPos's initial 0, and that card's fields are shown, so a withdrawal can be sent
		// without opening the picker.
		for (int i = 0; i < data_moneylist.size(); i++) {
			if (i == 0)
				data_moneylist.get(i).put("select", true);
			else
				data_moneylist.get(i).put("select", false);
		}
		this.data_moneylist = data_moneylist;
		tv_bank_name.setText(this.data_moneylist.get(0).getStringNoNull("BankName"));
		tv_user_name.setText(this.data_moneylist.get(0).getStringNoNull("UserAccount"));
		tv_apply_cardnum.setText(this.data_moneylist.get(0).getStringNoNull("BankNo"));
		tv_user_cardid.setText(this.data_moneylist.get(0).getStringNoNull("Id"));
	}

	/**
	 * 查看更多银行卡
	 * 
	 * @param view
	 */
	public void getMorecardnum(View view) {
		// data_moneylist stays null until the bank list loads, so a tap before then shows the message below.
		if (data_moneylist != null && data_moneylist.size() > 1) {// 判断是否有多张银行卡 大于1张再打开pup
			showPpw();
		} else {
			// 1 is Toast.LENGTH_LONG.
			Toast.makeText(getApplicationContext(), "您没有更多的银行卡可供选择!", 1).show();
		}

	}

	// 弹出选择银行卡pup
	private void showPpw() {
		View viewLayout = findViewById(R.id.llgetcash);
		View dialogView = getLayoutInflater().inflate(R.layout.ppw_getcash_selectbank, null);
		lvns = (ListViewNoScroll) dialogView.findViewById(R.id.lmlv_selectbank);
		tvSure = (TextView) dialogView.findViewById(R.id.tv_sure);
		// A new adapter is built on each opening over the same data_moneylist, so the select flags
		// set on an earlier opening are still there.
		adapter = new SelectBankAdapter(this, data_moneylist, R.layout.listview_item_cardnum,
				new String[] { "Str" }, new int[] { R.id.tv_item_cardnum }, 0);
		lvns.setAdapter(adapter);
		lvns.setOnItemClickListener(itemClickListener);
		tvSure.setOnClickListener(clickListener);
		ppwSelectBank = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		ppwSelectBank.setAnimationStyle(R.style.popwindow_anim_style);
		// A background drawable is needed for the outside-touchable setting to close the popup on
		// a tap outside it.
		ppwSelectBank.setBackgroundDrawable(new BitmapDrawable());
		ppwSelectBank.setFocusable(true);
		ppwSelectBank.setOutsideTouchable(true);
		ppwSelectBank.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Calls setWindowAlpa(false) to match the setWindowAlpa(true) made when the popup
				// opened, however the popup is closed.
				setWindowAlpa(false);
			}
		});
		ppwSelectBank.showAtLocation(viewLayout, Gravity.BOTTOM, 0, 0);
		setWindowAlpa(true);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// selectPos is updated on every tap. The flags and the list are redrawn only when the
			// tapped card was not already selected, so a repeat tap does no other work.
			selectPos = position;
			Boolean isSelect = data_moneylist.get(position).getBoolean("select");
			if (isSelect == false) {
				// 选中的孩子为false的话 将其设置为true
				// 并且将其余的孩子设置 为false,相当于单选
				for (int i = 0; i < data_moneylist.size(); i++) {
					if (i == position) {
						data_moneylist.get(i).put("select", true);
					} else {
						data_moneylist.get(i).put("select", false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	private int selectPos = 0;
	private ListViewNoScroll lvns;
	private PopupWindow ppwSelectBank;
	private TextView tvSure;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The card id field is updated only for a card with status 1, together with the
			// number and name, so commitMoney sends the id of the card shown.
			int status = data_moneylist.get(selectPos).getInt("UserStatus");// 被选中的银行卡
			// A status other than 0 or 1 shows no message and leaves the popup open.
			if (status == 0) {
				toast.showToast("该银行卡正在审核中，请重新选择");
			} else if (status == 1) {
				tv_user_cardid.setText(data_moneylist.get(selectPos).getStringNoNull("Id"));
				tv_apply_cardnum.setText(data_moneylist.get(selectPos).getStringNoNull("BankNo"));// 银行卡号
				tv_bank_name.setText(data_moneylist.get(selectPos).getStringNoNull("BankName"));// 银行名称
				tv_user_name.setText(data_moneylist.get(selectPos).getStringNoNull("UserAccount"));// 取现账号
				ppwSelectBank.dismiss();
			}
		}
	};

	/**
	 * 申请提现金额
	 * 
	 * @param view
	 */
	public void commitMoney(View view) {
		// These checks run in order. The order matters because parseDouble throws on empty input,
		// so emptiness is checked first, and the amount must not exceed the balance shown; a balance
		// that had not loaded when this screen opened is empty, and no amount passes it.
		if (TextUtils.isEmpty(et_apply_money.getText().toString())) {
			toast.showToast(R.string.apply_money);
			return;
		} else if (TextUtils.isEmpty(tv_user_cardid.getText().toString())) {
			return;
		} else if (TextUtils.isEmpty(et_money.getText().toString())
				|| Double.parseDouble(et_apply_money.getText().toString()) > Double.parseDouble(et_money.getText()
				.toString())) {
			toast.showToast(R.string.apply_moneymax);
			return;
		} else if (Double.parseDouble(et_apply_money.getText().toString()) == 0) {
			toast.showToast(R.string.apply_moneymin);
			return;
		}
		getData_userconfirm(et_apply_money.getText().toString(), tv_user_cardid.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: for "12.345" the dot is at index 2 with three digits after it, so the text is
		// cut to "12.34". setText fires this watcher again, and the second pass finds nothing to
		// change.
		if (s.toString().contains(".")) {
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
				et_apply_money.setText(s);
				et_apply_money.setSelection(s.length());
			}
		}
		// A lone "." becomes "0." with the cursor after the dot.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			et_apply_money.setText(s);
			et_apply_money.setSelection(2);
		}

		// A leading zero may only be followed by a dot: "05" is reduced to "0", while "0.5" is
		// kept.
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				et_apply_money.setText(s.subSequence(0, 1));
				et_apply_money.setSelection(1);
				return;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void getData_moneyInfo() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this));
		GetDataUtil getData = new GetDataUtil(callBackResult);
		getData.doPostMap("/UserWebService.asmx/GetUserAccountBankListByuserName", "data", map, what_money);
	}

	/**
	 * The card id is sent as a long and the amount as the typed text, e.g. "12.34".
	 */
	private void getData_userconfirm(String price, String bankid) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(this));
		map.put("BankId", Long.parseLong(bankid));
		map.put("Price", price);
		GetDataUtil getData = new GetDataUtil(callBackResult);
		getData.doPostMap("/UserWebService.asmx/ApplyToCash", "data", map, what_flush);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int what, Object result, SingletEntity singletEntity) {
			loadingToast.dismiss();
			if (what == 1) {
				Integer msg1 = (Integer) result;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				if (!"0".equals(code)) {
					toast.showToast(msg);
				} else {
					if (msg1 == what_money) {
						List<JsonMap<String, Object>> Arrays2 = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
						if (Arrays2.size() > 0) {
							setAdatper_orderlist(Arrays2);
						} else {
							// With no bound card, either button finishes this screen; the first
							// button also opens UserBankCardListActivity.
							new AlertDialog.Builder(MyCashoftixianActivity.this)
							.setTitle("提示")
							.setMessage("您还没有绑定银行卡")
							.setPositiveButton("去绑定银行卡",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent mIntent = new Intent(
													MyCashoftixianActivity.this,
													UserBankCardListActivity.class);
											MyCashoftixianActivity.this.startActivity(mIntent);
											MyCashoftixianActivity.this.finish();
										}
									})
									.setNegativeButton("返回",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													MyCashoftixianActivity.this.finish();
												}
											}).show();
						}
					} else if (msg1 == what_flush) {
						// Inside this branch code is already "0", so the screen always closes
						// after a withdrawal reply; the success toast appears only when msg is
						// "ok".
						if (code.equals("0")) {
							if ("ok".equals(msg)) {
								toast.showToast("提现成功");
							}
								finish();
						} else {
							toast.showToast(msg);
						}
					}
				}
			} else if (what == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
