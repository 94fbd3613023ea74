/*
 * Fetches the payment types from the server, lists their names and returns the chosen one to the
 * caller as Name ("msg1"), Id ("msg2") and list index ("msg3"). onCreate reads a starting index
 * from "msg1" and requests the list. The callback stores the list and builds the adapter, whose
 * IsDefault row overrides that index. A tap sets the index and closes, and finish() packs the row
 * at that index into the result.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.PaymentListAdapter;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 配送方式和支付方式
 */
public class ShoppingZhifuPeisongWayActivity1 extends AymActivity {
	@SuppressWarnings("unused")
	private final String TAG = getClass()
			.getSimpleName();
	@ViewInject(id = R.id.payway_lvns, itemClick = "list_mlv")
	private ListView payway_lvns;
	// 数据
	private List<JsonMap<String, Object>> data_peisong;
	// 适配器
	private PaymentListAdapter adapter;
	// 接收参数
	private int selectPosition;
	// 网络flag标记数据
	private static final int what_getInfo = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_zhifu_peisong_way1);
		initActivityTitle(R.string.shopping_zhifu_peisong_way_text_title, true);
		// 获取接收到的值
		selectPosition = getIntent().getIntExtra("msg1", 0);
		// 获取数据
		getData();
		// Takes effect only if the list and adapter already exist when getData returns; otherwise
		// the selection is set when the response builds the adapter.
		if (selectPosition >= 0) {
			if (data_peisong != null && adapter != null) {
				adapter.setSelected(selectPosition);
			}
		}

	}

	// 点击列表
	public void list_mlv(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Stored so finish() returns the tapped row rather than the default or the starting index.
		selectPosition = arg2;
		adapter.setSelected(arg2);
		finish();
	}

	// 返回结束
	public void finish() {
		// Without a tap, closing after the list loads returns the IsDefault row's Name and Id, or
		// the msg1 row (default 0) when no row is flagged; before it loads nothing is returned. An
		// msg1 past the list end throws on get.
		if (selectPosition >= 0) {
			if (data_peisong != null) {
				JsonMap<String, Object> temptJMap = data_peisong
						.get(selectPosition);
				Intent intent = getIntent();
				intent.putExtra("msg1",
						temptJMap.getStringNoNull("Name"));
				intent.putExtra("msg2",
						temptJMap.getStringNoNull("Id"));
				// msg3 is the list index of the returned row.
				intent.putExtra("msg3", selectPosition);
				// 装载数据
				setResult(RESULT_OK, intent);
			}
		}
		super.finish();
	}

	/**
	 * 设置适配器
	 * 
	 * @param list
	 */
	private void setAdapter_zhifu(List<JsonMap<String, Object>> list) {
		// A null list leaves the previous adapter in place.
		if (list != null) {
			adapter = new PaymentListAdapter(this, list,
					R.layout.item_shopping_zhifu_peisong_way1,
					new String[] { "Name" },
					new int[] { R.id.payway_tv_name }, 0);
			payway_lvns.setAdapter(adapter);
			// If several rows have IsDefault true, the last wins: with rows 1 and 3 flagged,
			// selectPosition ends as 3.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getBoolean("IsDefault")) {
					selectPosition = i;
					adapter.setSelected(i);
				}
			}
		}
	}

	private void getData() {
		loadingToast.show();
		GetDataUtil dataUtil = new GetDataUtil(callBackResult);
		// Posted with no parameters and tagged what_getInfo for the callback.
		dataUtil.doPost("/ShoppingCartWebService.asmx/GetPayType",
				what_getInfo);
	}

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int requestType, Object tempt,
				SingletEntity singletEntity) {
			loadingToast.dismiss();
			if (requestType == 1) {
				Integer type = (Integer) tempt;
				final String code = singletEntity.getCode();
				final String msg = singletEntity.getMsg();
				final String info = singletEntity.getInfo();
				if (type == what_getInfo) {
					if ("0".equals(code)) {
						// 获取数据正确
						List<JsonMap<String, Object>> list_JsonMap = JsonParseHelper
								.getList_JsonMap(singletEntity.getInfo());
						// An empty list is ignored, so data_peisong stays null and finish()
						// returns no result.
						if (list_JsonMap.size() > 0) {
							data_peisong = list_JsonMap;
							setAdapter_zhifu(list_JsonMap);
						}
					} else {
						toast.showToast(msg);
					}
				}
			} else if (requestType == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
