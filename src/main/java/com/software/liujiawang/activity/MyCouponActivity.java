/*
 * Lists the coupons that apply to a pending order and returns the one the user taps. The address
 * id from extra msg1 and the selected cart items, parsed from the JSON in extra msg2, are sent
 * with the user name to the shopping-cart service, and the reply fills the list. Tapping a row
 * stores its Id and finishes. finish sets RESULT_OK with that id in extra msg1 on every call, so
 * leaving without a tap returns a null coupon id.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.MyCouponAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 优惠券页面
 * 
 */
public class MyCouponActivity extends AymActivity {
	@ViewInject(id = R.id.mycoupon_list_lvns, itemClick = "myItemClick")
	private ListViewNoScroll lvnsCouponList;
	private List<JsonMap<String, Object>> data;
	private BaseAdapter adapter;
	private final int what_getdatalist = 1;
	private String addressId;// 地址
	private String couponId;// 优惠券
	private List<JsonMap<String, Object>> selectProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		initActivityTitle(R.string.user_favorable_gathers, true);
		Intent intent = getIntent();
		addressId = intent.getStringExtra("msg1");
		selectProduct = JsonParseHelper.getList_JsonMap(intent.getStringExtra("msg2"));
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// the catch lets that case pass.
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
			// 未注册时忽略
		}

		getDataList();// 获取优惠列表数据
	}

	// 优惠券列表
	private void setAdatper2List(List<JsonMap<String, Object>> data) {
		this.data = data;
		adapter = new MyCouponAdapter(this, this.data, R.layout.item_coupon_list, new String[] { "CouponName",
				"DiscountTypeName", "StrValidateStart", "StrValidateEnd" }, new int[] {
				R.id.item_coupon_list_tv_description, R.id.item_coupon_list_tv_money, R.id.item_coupon_list_tv_start,
				R.id.item_coupon_list_tv_end }, 0, 1);
		lvnsCouponList.setAdapter(adapter);
	}

	// 点击优惠列表
	public void myItemClick(AdapterView<?> parent, View view, int position, long id) {
		// data is set only after a non-empty list has arrived, and only then are there rows to
		// tap.
		couponId = data.get(position).getStringNoNull("Id");
		finish();
	}

	private void getDataList() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addressId", addressId);
		map.put("userAccount", LoginUtil.getUserName(this));
		map.put("ShoppingCartList", selectProduct);
		GetDataUtil getData = new GetDataUtil(callBackResult);
		getData.doPostMap("/ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO", "addorder", map, what_getdatalist);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int what, Object result, SingletEntity singletEntity) {
			loadingToast.dismiss();
			if (what == 1) {
				Integer msg1 = (Integer) result;
				String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				if (!"0".equals(code)) {// 0为成功
					toast.showToast(msg);
				} else {
					if (msg1 == what_getdatalist) {// 优惠券列表
						if (code.equals("0")) {
							List<JsonMap<String, Object>> Arrays2 = JsonParseHelper.getList_JsonMap(singletEntity
									.getInfo());
							// An empty reply leaves the list without an adapter.
							if (Arrays2.size() > 0) {
								setAdatper2List(Arrays2);
							}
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

	@Override
	public void finish() {
		// The launching intent is reused, so its msg1 (the address id) is overwritten with
		// couponId, while other extras such as msg2 go back unchanged.
		Intent intent = getIntent();
		intent.putExtra("msg1", couponId);
		this.setResult(-1, intent);
		super.finish();
	}

}
