/*
 * Shows a two-level product category browser: the left list holds top-level categories and the
 * right list holds the "SubCategoryList" of whichever one is selected. On resume, if the category
 * list is missing or empty, a POST is sent, and the shared callback parses the reply and marks
 * entry 0 selected. It then fills both lists, and tapping a left item moves the "IsSelect" flag
 * and rebuilds the right list. The keyword field and the search button both open SeachActivity,
 * and pressing back twice within 2000 ms kills the process.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.MyActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.ProductType1ListAdapter1;
import com.software.liujiawang.adapter.ProductType2ListAdapter1;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

public class ProductActivity extends MyActivity {
	/**
	 * The annotation names the item handler by string, so renaming type1ItemClick also means
	 * changing this value.
	 */
	@ViewInject(id = R.id.p_lmlv_type1, itemClick = "type1ItemClick")
	private MyLoadMoreListView lmlv_type1;
	@ViewInject(id = R.id.p_lmlv_type2)
	private MyLoadMoreListView lmlv_type2;

	@ViewInject(id = R.id.p_et_keybod)
	private TextView et_keybod;
	@ViewInject(id = R.id.p_btn_seach, click = "seach")
	private ImageButton ib_seach;

	private ProductActivity mContext;

	private ProductType1ListAdapter1 adapter_type1;
	private ProductType2ListAdapter1 adapter_type2;
	private List<JsonMap<String, Object>> data_type1;
	private List<JsonMap<String, Object>> data_type2;
	/**
	 * One callback serves every request made here, and backDate carries back the "what" code given
	 * to doPost so the switch can route the reply.
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@SuppressWarnings("unchecked")
		@Override
		public void resultReturn(int isNetWork, Object backDate,
				SingletEntity info) {
			loadingToast.dismiss();
			if (isNetWork == 1) {
				int what_getService = (Integer) backDate;
				String code = info.getCode();
				String msg = info.getMsg();
				String SubCategoryList = info.getInfo();
				switch (what_getService) {
				case what_getTypes:
					// Any code other than "0" is a failure: the server message is shown and
					// data_type1 keeps its previous value.
					if (!"0".equals(code)) {
						toast.showToast(msg);
						return;
					}
					data_type1 = JsonParseHelper.getList_JsonMap(SubCategoryList);
					if (data_type1.size() > 0) {
						// Exactly one entry is flagged; three categories give true, false, false,
						// which matches the sublist shown first in setAdapter_Type1.
						for (int i = 0; i < data_type1.size(); i++) {
							if (i == 0) {
								data_type1.get(i).put("IsSelect", true);
							} else {
								data_type1.get(i).put("IsSelect", false);
							}
						}
						// This is reached only for a non-empty list, which setAdapter_Type1 needs
						// because it reads index 0.
						setAdapter_Type1(data_type1);
					}
					break;
				}
			} else if (isNetWork == -1) {
				// -1 means a network error; any other value only dismisses the loading toast.
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	public static final int what_getTypes = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		// 清除购物车的广播
		try {
			// Unregisters the inherited receiver; unregisterReceiver throws when nothing was
			// registered, and that exception is ignored.
			this.unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
		}
		// Set before the listeners and onResume that pass mContext to Intents.
		mContext = this;
		et_keybod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到关键字搜索界面
				Intent intent = new Intent(mContext, SeachActivity.class);
				// msg1 tells SeachActivity which screen opened it; the other three extras are sent
				// empty.
				intent.putExtra("msg1", "ProductActivity");
				intent.putExtra("msg2", "");
				intent.putExtra("msg3", "");
				intent.putExtra("msg4", "");
				startActivity(intent);

			}
		});



	}

    /**
     * Handler named by the ViewInject click value on the search button; it builds the same Intent
     * as tapping the keyword field.
     */
    public void seach(View v) {
        // 跳转到关键字搜索界面
        Intent intent = new Intent(mContext, SeachActivity.class);
        intent.putExtra("msg1", "ProductActivity");
        intent.putExtra("msg2", "");
        intent.putExtra("msg3", "");
        intent.putExtra("msg4", "");
        startActivity(intent);

    }


	@Override
	protected void onResume() {
		super.onResume();
		if (isNetworkConnected(mContext)) {
		} else {// 没有网络
			// Request code 404 is matched in onActivityResult, which refetches the categories on
			// RESULT_OK.
			Intent intent = new Intent(ProductActivity.this, NoNetWorkActivity.class);
			startActivityForResult(intent, 404);
		}
		// A null or empty list triggers a fetch, so a failed or empty load is retried on every
		// resume.
		if (data_type1 == null) {
			getService_PTypes();
		} else {
			if (data_type1.size() == 0) {
				getService_PTypes();
			}
		}
		// Passes the login state as "yes" or "no" to the main screen's flushShoppingCatrProCount.
		if (LoginUtil.isLogin(this)) {
			getMyApplication().getMain()
					.flushShoppingCatrProCount("yes");
		} else {
			getMyApplication().getMain()
					.flushShoppingCatrProCount("no");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 404) {
				getService_PTypes();
			}
		} else {
			// Result code 2 from the no-network screen closes this activity too.
			if (resultCode == 2) {
				ProductActivity.this.finish();
			}
		}
	}

	private void setAdapter_Type1(List<JsonMap<String, Object>> data_type1) {
		// Index 0's sublist is shown first, matching the IsSelect flag set on entry 0.
		data_type2 = data_type1.get(0).getList_JsonMap("SubCategoryList");
		setAdapter_Type2(data_type2, this.data_type1.get(0).getStringNoNull(
				"name"));
		adapter_type1 = new ProductType1ListAdapter1(this, data_type1,
				R.layout.item_product_typelist_type1,
				new String[] { "name" },
				new int[] { R.id.i_p_t_tv_type1 }, 0);
		lmlv_type1.setAdapter(adapter_type1);
	}

	private void setAdapter_Type2(List<JsonMap<String, Object>> data_type2,
								  String fxName) {
		// The adapter is cleared first, so a category with no SubCategoryList leaves the right
		// list empty instead of showing the previous one.
		lmlv_type2.setAdapter(null);
		if (data_type2 != null) {
			this.data_type2 = data_type2;
			adapter_type2 = new ProductType2ListAdapter1(this, data_type2,
					R.layout.item_product_typelist_type21,
					new String[] { "name" },
					new int[] { R.id.i_p_t_tv_type2 }, 0, fxName);
			lmlv_type2.setAdapter(adapter_type2);
		}
	}

	public void type1ItemClick(AdapterView<?> adapter, View view, int position,
							   long id) {
		lmlv_type1.smoothScrollToPositionFromTop(position, 0);
		// Resets every flag so only the tapped position stays selected; for example, tapping 2 of
		// 4 gives false, false, true, false.
		for (int i = 0; i < data_type1.size(); i++) {
			if (position == i) {
				data_type1.get(position).put("IsSelect", true);
			} else {
				data_type1.get(i).put("IsSelect", false);
			}
		}
		data_type2 = data_type1.get(position).getList_JsonMap("SubCategoryList");
		setAdapter_Type2(data_type2,
				data_type1.get(position).getStringNoNull("name"));
		// The adapter is told the new position and redrawn so the highlight follows the flags.
		adapter_type1.setSelectPosition(position);
		adapter_type1.notifyDataSetChanged();
	}

	private void getService_PTypes() {
		loadingToast.show();
		// Boxed so the callback can cast backDate back to Integer.
		Integer what = what_getTypes;
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPost(
				"/ProudctCategroyWebService.asmx/GetProudctCategroyList", what);
	}

	/**
	 * Time of the last back press; it starts at 0, so the first press always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		ExitApp();
	}

	public void ExitApp() {

		// 判断2次点击事件时间
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.exit_tv_app),
					Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			exitApp();
		}
	}

	public void exitApp() {
		int p = android.os.Process.myPid();
		// Kills this process; System.exit follows as a second way to end it.
		android.os.Process.killProcess(p);
		System.exit(0);
	}
}
