/*
 * Shows the logged-in user's recipient addresses from the web service and lets the user pick, set
 * as default, edit or delete one, then returns the chosen address id to the caller in the "msg4"
 * extra. Every request goes through callBackResult, which tells the three requests apart by the
 * what_ tag it is given back: list load, delete and set-default. A successful delete or
 * set-default reloads the list, and each load rebuilds the adapter over the new data. The list is
 * also reloaded in onCreate and on every onResume. finish() reads the adapter's selected position
 * to decide which id to return.
 */
package com.software.liujiawang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.HasClickAdapter;
import com.software.liujiawang.adapter.ShoppingUserRecipientAdapter;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.ListViewNoScroll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 收获人信息
 */
public class ShoppingUserRecipientActivity extends AymActivity {
	private ShoppingUserRecipientActivity mContext;
	/**
	 * Item taps are routed by the ViewInject annotation to ListViewItemClick.
	 */
	@ViewInject(id = R.id.s_u_r_lmlv_recipient_list, itemClick = "ListViewItemClick")
	private ListViewNoScroll lmlv_shouhuaren;
	@ViewInject(click = "addAddress", id = R.id.s_u_r_lmlv_recipient_btnadd)
	private Button btn_addAddress;
	@ViewInject(id = R.id.rl_nodata)
	private RelativeLayout rlNoData;
	// 页面别的参数
	private String activity_parameter;
	/**
	 * Rebuilt on every successful list load and null until the first one, which finish() checks
	 * before reading a selection.
	 */
	private ShoppingUserRecipientAdapter adapter_shouhuaren;

	/**
	 * Latest list from the server; every position from the adapter, a tap or the edit callback is
	 * an index into it.
	 */
	private List<JsonMap<String, Object>> data_shouhuaren;
	private boolean Isdefault = false;

	/**
	 * Id and default flag of the row whose buttons were last tapped, set by itemEditcallBack; the
	 * delete request reads addressId after the dialog is confirmed.
	 */
	private String addressId;

	private boolean isDefault;
	/**
	 * Extra "msg2"; the value "0" outside UserActivity mode opens the add-address screen at once.
	 */
	private String addrIdFromAddorder;
	// 来自什么订单
	private String intentFlag;
	/**
	 * Request tags passed to GetDataUtil and handed back as tempt in callBackResult;
	 * what_deletedizhi is also the request code of goNewAddress.
	 */
	public static final int what_dizhi = 1;
	public static final int what_deletedizhi = 2;
	public static final int what_isdefault = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_user_recipient_list);
		initActivityTitle(R.string.s_u_r_recipient_info, true, R.drawable.add,
				addAddressClick);
		mContext = this;
		Intent intent = getIntent();
		// Compared with "UserActivity" to choose the mode for the early jump, the adapter flag and
		// default handling.
		activity_parameter = intent.getStringExtra("msg1");
		addrIdFromAddorder = intent.getStringExtra("msg2");
		intentFlag = intent.getStringExtra("msg3");
		// 如果过来是从店铺查询会员信息进来,同时没有收货地址.那么直接跳转到,添加收货信息页面
		if (!"UserActivity".equals(activity_parameter)
				&& addrIdFromAddorder.equals("0")) {
			// 去添加收货地址
			goNewAddress();
		}
		// The no-network screen uses request code 404, and a RESULT_OK from it reloads the list in
		// onActivityResult.
		if (!isNetworkConnected(mContext)) {
			startActivityForResult(new Intent(this, NoNetWorkActivity.class),
					404);
		}

		// The list is requested even when offline; a failed request shows the neterror toast.
		getData_ShouHuoRenList();

	}

	/**
	 * Title-bar add button; request code 1 makes a RESULT_OK from the edit screen reload the list.
	 */
	private View.OnClickListener addAddressClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 去添加收货地址
			Intent i = new Intent(ShoppingUserRecipientActivity.this,
					MyAddressEditActivity.class);
			startActivityForResult(i, 1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from request codes 1 and 404 reloads here; other returns rely on the
		// onResume reload.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 去往地址详情页面
				// 刷新地址列表
				getData_ShouHuoRenList();
			} else if (requestCode == 404) {
				getData_ShouHuoRenList();
			}
		} else if (requestCode == 2
				&& resultCode == RESULT_OK) {
			mContext.finish();
		}
	}



	// ////////////////////////////////////

	/**
	 * 添加或修改收货人信息按钮
	 */
	public void goNewAddress() {
		// Request code 2 is not matched by the RESULT_OK branch of onActivityResult, so the
		// refreshed list comes from onResume.
		Intent i = new Intent(this, MyAddressEditActivity.class);
		startActivityForResult(i, what_deletedizhi);

	}

	@Override
	protected void onResume() {
		// Runs after onCreate as well, so the first start issues two list requests, and any return
		// from an edit screen refreshes the list.
		getData_ShouHuoRenList();
		super.onResume();
	}

	@Override
	public void finish() {
		// 判断是否有选中收获人Id号
		if (adapter_shouhuaren != null) {
			// Reuses the launching intent as the result, so its own extras go back too. The result
			// is the selected row's id, or "0" when nothing is selected (-1). If no list has
			// loaded, no result is set.
			int selectPosition = adapter_shouhuaren.getSelectPosition();
			if (selectPosition != -1) {
				Intent intent = getIntent();
				intent.putExtra("msg4",
						data_shouhuaren.get(selectPosition).getStringNoNull(
								"id"));
				setResult(RESULT_OK, intent);
			} else {
				Intent intent = getIntent();
				intent.putExtra("msg4", "0");
				setResult(RESULT_OK, intent);
			}
		}
		super.finish();
	}

	/**
	 * 查询添加收获人
	 */
	public void ListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// In "Order" mode the tapped row's id is returned at once; super.finish() skips the
		// override, so the adapter selection is not consulted.
		if ("Order".equals(intentFlag)) {
			Intent intent = getIntent();
			intent.putExtra("msg4", data_shouhuaren.get(
					position).getStringNoNull("id"));
			setResult(RESULT_OK, intent);
			super.finish();
			
		} else {
			if ("UserActivity".equals(intentFlag)) {
				// 进店铺编辑收货信息
				Intent i = new Intent(ShoppingUserRecipientActivity.this,
						MyAddressEditActivity.class);
				// msg1 uses getString, not getStringNoNull; when the id is null only msg1 is set
				// and the editor opens with no other fields.
				i.putExtra("msg1", data_shouhuaren.get(
						position).getString("id"));
			
				if (data_shouhuaren.get(position).getString("id") != null) {
					String consigneeAddress = data_shouhuaren
							.get(position)
							.getStringNoNull(
									"consigneeAddress");
					String detail = data_shouhuaren
							.get(position)
							.getStringNoNull(
									"detail");
					// The edit screen gets the region and street parts separately. Taking
					// consigneeAddress "AB-12" with detail "12", the index is 3 and msg2 becomes
					// "AB-". If detail is missing from the address, indexOf gives -1 and the full
					// address is kept.
					int detailFistInt = consigneeAddress.indexOf(detail);
					if (detailFistInt >= 0) {
						consigneeAddress = consigneeAddress.substring(0,
								detailFistInt);
					}

					i.putExtra("msg2", consigneeAddress);
					i.putExtra("msg3", detail);
					// msg4 carries the default flag as a boolean; msg5 to msg9 carry the name,
					// phone, province, city and district.
					i.putExtra("msg4",
							data_shouhuaren.get(position).getBoolean(
									"isDefault"));

					i.putExtra("msg5", data_shouhuaren.get(
							position).getStringNoNull(
							"consignee"));
					i.putExtra("msg6", data_shouhuaren.get(
							position).getStringNoNull("phone"));
					i.putExtra("msg7", data_shouhuaren.get(
							position).getStringNoNull("province"));
					i.putExtra("msg8", data_shouhuaren.get(
							position).getStringNoNull("city"));
					i.putExtra("msg9", data_shouhuaren.get(
							position).getStringNoNull("district"));
				}

				// Started without a request code, so the list is refreshed by onResume on return.
				startActivity(i);
				
			}
		}
	}

	/**
	 * 显示收获人信息
	 */
	private void setAdatper_shouHuoRenList(List<JsonMap<String, Object>> list) {
		// A null list is stored but leaves the previous adapter and view visibility unchanged.
		data_shouhuaren = list;
		if (data_shouhuaren != null) {
			// 显示列表
			int b = "UserActivity".equals(activity_parameter) ? 1
					: 0;
			// An empty list hides the list view and shows the no-data layout instead.
			if (data_shouhuaren.size() > 0) {
				lmlv_shouhuaren.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
			} else {
				lmlv_shouhuaren.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			}
			// Binds consignee, phone and consigneeAddress to the three row text views. It passes b
			// (1 in UserActivity mode, else 0), the choice view id, the choice listener and the
			// edit callback.
			adapter_shouhuaren = new ShoppingUserRecipientAdapter(
					ShoppingUserRecipientActivity.this, data_shouhuaren,
					R.layout.item_shopping_user_recipient, new String[] {
							"consignee",
							"phone",
							"consigneeAddress" }, new int[] {
							R.id.i_s_u_r_i_tv_recipient_name,
							R.id.i_s_u_r_i_tv_recipient_phone,
							R.id.i_s_u_r_i_tv_recipient_address }, b,
					R.id.i_s_u_r_i_ib_chooice, clickListener2, itemEditcallBack);
			// 修改
			lmlv_shouhuaren.setAdapter(adapter_shouhuaren);

		}

	}

	/**
	 * Fired from the row's choice view; finish() then returns the id at the position the adapter
	 * reports as selected.
	 */
	private HasClickAdapter.ItemOneViewClickListener clickListener2 = new HasClickAdapter.ItemOneViewClickListener() {

		@Override
		public void onClick(View arg0, int arg1) {
			adapter_shouhuaren.notifyDataSetChanged();
			finish();

		}
	};

	public void chooiceInfo(View view) {
		// 选择收获人信息用的
	}

	/**
	 * Bound to the add button by ViewInject; request code 1 reloads the list on RESULT_OK.
	 */
	public void addAddress(View v) {
		// 添加地址
		Intent intent = new Intent(this, MyAddressEditActivity.class);
		startActivityForResult(intent, 1);
	}

	// 点击编辑地址回调接口
	private ShoppingUserRecipientAdapter.callbackForPosition itemEditcallBack = new ShoppingUserRecipientAdapter.callbackForPosition() {

		// selectItem true asks to make the row the default; false opens a delete confirmation. The
		// id and flag go into fields first because the dialog's confirm handler runs later.
		@Override
		public void sendPosition(int position, boolean selectItem) {
			addressId = data_shouhuaren.get(position).getStringNoNull("id");
			isDefault = data_shouhuaren.get(position).getBoolean(
					"isDefault");
			if (selectItem) {
				// 设置默认地址------------------若新设置的值则更新，旧值则结束当前页面
				setDefaultAddress(addressId, isDefault);
			} else {
			final	Dialog dialog = new Dialog(ShoppingUserRecipientActivity.this,
						R.style.MyDialogStyle);
				// The back key can dismiss the dialog, but a tap outside it cannot.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
				View view = LayoutInflater.from(
						ShoppingUserRecipientActivity.this).inflate(
						R.layout.layout_dialog_deleteaddress, null);
				TextView tv_dialog_cancelorder_exitcancel = (TextView) view
						.findViewById(R.id.exit_cancel);
				TextView tv_dialog_cancelorder_exitsure = (TextView) view
						.findViewById(R.id.exit_sure);
				dialog.setContentView(view);
				tv_dialog_cancelorder_exitcancel
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});

				tv_dialog_cancelorder_exitsure
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
								// Deletes the address held in addressId, captured when the dialog
								// opened.
								getData_deleteShouHuoRen();// 删除地址
							}
						});
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}

		}
	};

	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int requestType, Object tempt,
				SingletEntity singletEntity) {
			// The loading toast is dismissed for every response, including failures.
			loadingToast.dismiss();
			// requestType 1 is a server response and -1 a network failure. A code other than "0"
			// shows the server message and stops before any tag is handled.
			if (requestType == 1) {
				Integer type = (Integer) tempt;
				final String code = singletEntity.getCode();
				String msg = singletEntity.getMsg();
				if (!"0".equals(code)) {
					toast.showToast(msg);
					return;
				}
				// Both modes rebuild the list the same way.
				if (type == what_dizhi) {
					List<JsonMap<String, Object>> list_JsonMap = JsonParseHelper
							.getList_JsonMap(singletEntity.getInfo());
					if ("UserActivity".equals(activity_parameter)) {
						setAdatper_shouHuoRenList(list_JsonMap);
					} else {
						setAdatper_shouHuoRenList(list_JsonMap);
						if (Isdefault) {
						}
					}
				} else if (type == what_deletedizhi) {
					// After a delete the server message is shown and the list reloaded, so the
					// removed row disappears.
					toast.showToast(msg);
					getData_ShouHuoRenList();
				} else if (type == what_isdefault) {
					// Sets RESULT_OK with no intent; finish() later replaces it with its own
					// intent whenever the adapter exists.
					setResult(RESULT_OK);
					getData_ShouHuoRenList();
					Isdefault = true;
				}
			} else if (requestType == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};

	/**
	 * 设置默认地址
	 */
	protected void setDefaultAddress(String addressId, boolean isDefault) {
		// If the row is already the default, no request is sent; outside UserActivity mode the
		// page closes and returns the selection. Otherwise SetAddressDefault is posted with
		// IsDefault true.
		if (isDefault) {// 当前修改的就是默认地址
			// 如果来自个人中心修改默认地址的就没把从地址返回而结束当前页面
			if (!"UserActivity".equals(activity_parameter)) {
				finish();// 结束当前页面
			}
		} else {// 当前修改的不是默认地址，就重新设置默认地址。
			Map<String, Object> map_4 = new HashMap<String, Object>();
			map_4.put("AddressId", addressId);
			map_4.put("IsDefault", true);
			GetDataUtil dataUtil = new GetDataUtil(callBackResult);
			dataUtil.doPostMap("/UserWebService.asmx/SetAddressDefault",
					"addressDefault", map_4, what_isdefault);
		}
	}

	/**
	 * 删除收获人地址
	 */
	private void getData_deleteShouHuoRen() {

		loadingToast.show();
		Map<String, Object> map_3 = new HashMap<String, Object>();
		// The server receives the address under the key "Id", taken from the field set by
		// itemEditcallBack.
		map_3.put("Id", addressId);

		GetDataUtil dataUtil = new GetDataUtil(callBackResult);
		dataUtil.doPostMap("/UserWebService.asmx/DeleteAddressById",
				"addressId", map_3, what_deletedizhi);
	}

	/**
	 * 获取收获人列表信息
	 */
	private void getData_ShouHuoRenList() {
		loadingToast.show();
		Map<String, Object> map_2 = new HashMap<String, Object>();
		// The list is looked up by the stored login user name, not by user id.
		map_2.put("userName", LoginUtil.getUserName(this));
		GetDataUtil dataUtil = new GetDataUtil(callBackResult);
		dataUtil.doPostMap("/UserWebService.asmx/GetAddresslistByUsername",
				"addressbyuserid", map_2,
				what_dizhi);

	}

}
