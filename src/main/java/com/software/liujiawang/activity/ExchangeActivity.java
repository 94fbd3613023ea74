/*
 * Lists coupons the logged-in user can get for points and lets the user exchange one. The list is
 * fetched again on every onResume. Tapping exchange in an adapter row calls changeData with that
 * row's ChangePoint and Id. Both requests share callBackResult and are told apart by the what
 * value given to doPostMap, which comes back as extraObject.
 */
package com.software.liujiawang.activity;

import android.os.Bundle;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ExchangeAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class ExchangeActivity extends AymActivity {

	@ViewInject(id = R.id.exchange_lv_item)
	private ListView exchange_lv_item;
	private ExchangeAdapter exchangeAdapter;
	private List<JsonMap<String, Object>> exchangeData;

	/**
	 * Request tags passed to doPostMap and returned as extraObject in callBackResult.
	 */
	private final int what_sendMsg = 1;
	private final int what_change = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initActivityTitle(getResources().getString(R.string.title_activity_exchange), true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the screen comes back
		// to the front.
		getData();
	}

	/**
	 * Replaces exchangeData and builds a fresh adapter that binds each row's "Name" to its text
	 * view; the item callback later reads rows from exchangeData by position.
	 */
	public void setAdapter_List(List<JsonMap<String, Object>> listData) {
		this.exchangeData = listData;
		exchangeAdapter = new ExchangeAdapter(ExchangeActivity.this,
				exchangeData, R.layout.item_exchange, new String[] { "Name" },
				new int[] { R.id.exchange_tv_name }, 0,echangeItemCallBack);
			exchange_lv_item.setAdapter(exchangeAdapter);
	}

	private void getData() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", LoginUtil.getUserName(ExchangeActivity.this));
		GetDataUtil getdata = new GetDataUtil(callBackResult);
		getdata.doPostMap("/UserWebService.asmx/SelectCouponCanPointChange",
				"couponItem", map, what_sendMsg);

	}

	private void changeData(String couponAmount, String couponId) {
		loadingToast.show();
		Map map = new HashMap<String, Object>();
		// Points and coupon id travel joined by a slash in one field, so ChangePoint "100" and Id
		// "7" send "100/7".
		map.put("point", couponAmount + "/" + couponId);
		map.put("userName", LoginUtil.getUserName(ExchangeActivity.this));
		GetDataUtil getdata = new GetDataUtil(callBackResult);
		getdata.doPostMap("/UserWebService.asmx/CouponBychangPoint",
				"couponItem", map, what_change);

	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
		@Override
		public void resultReturn(int what, Object extraObject,
				SingletEntity config) {
			loadingToast.dismiss();
			// what 1 means a reply arrived and -1 a network error; other values do nothing beyond
			// dismissing the spinner.
			if (what == 1) {
				int mthat = (Integer) extraObject;

				String msgcode = config.getCode();
				String msgInfo = config.getMsg();

				if (!"0".equals(msgcode)) {
					toast.showToast(msgInfo);
					return;
				} else {

					if (mthat == what_sendMsg) {
						if (msgcode.equals("0")) {
							List<JsonMap<String, Object>> listData = JsonParseHelper.getList_JsonMap(config.getInfo());
							// An empty list leaves the previous adapter in place, so earlier rows
							// stay visible.
							if (listData.size() > 0) {
								setAdapter_List(listData);
							}
						} else {
							toast.showToast(msgInfo);
						}
					} else if (mthat == what_change) {
						// After an exchange only the server message is shown; the list reloads on
						// the next onResume.
						toast.showToast(msgInfo);
					}
				}
			} else if (what == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	private ExchangeAdapter.IEchangeItemCallBack echangeItemCallBack = new ExchangeAdapter.IEchangeItemCallBack() {
		@Override
		public void exchangeItem(int position, List<JsonMap<String, Object>> list) {
			// Reads the row from exchangeData by position, not from the list argument.
			changeData(exchangeData.get(position).getStringNoNull("ChangePoint"),exchangeData.get(position).getStringNoNull("Id"));
		}
	};
}
