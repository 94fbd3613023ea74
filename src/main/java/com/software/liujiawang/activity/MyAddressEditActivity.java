/*
 * Lets a user add a new delivery address or edit an existing one, choosing province, city and
 * district from server lists shown in a bottom popup. onCreate picks the mode from the address id
 * extra, and in edit mode the other extras prefill the form. Tapping the area row loads provinces,
 * and each pick in the popup requests the next level. Every response comes back to one callback,
 * which routes it by the request code (1 to 6) sent with the request. The position fields and the
 * three list fields are shared by the popup listeners, the confirm step and the update request, so
 * a position only means something against the list currently held for its level.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;
import com.software.liujiawang.adapter.AddressSelectAdapter;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.util.getdata.LoginUtil;
import com.software.liujiawang.view.MyLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.software.utilslibrary.httputils.GetDataUtil;
import so.software.utilslibrary.httputils.SingletEntity;

/**
 * 我的地址编辑页面
 */
public class MyAddressEditActivity extends AymActivity {

	/**
	 * Row holding the default-address toggle; onCreate hides it in add mode, where there is no
	 * address id to send with the toggle request.
	 */
	@ViewInject(id = R.id.rl_address_default)
	private RelativeLayout rl_Isdefault;

	@ViewInject(click = "selectArea", id = R.id.editaddress_rl_selectarea)
	private RelativeLayout rl_selctArea;
	/** 是否为默认地址 */
	private boolean isDefault = false;
	/**
	 * The click attribute names the handler by string, so renaming Isdefault means changing it
	 * here too; the same holds for selectArea and addNewAddress.
	 */
	@ViewInject(click = "Isdefault", id = R.id.iv_address_default)
	private ImageView btn_Isdefault;

	@ViewInject(id = R.id.address_default_view)
	private ImageView address_default_view;

	@ViewInject(id = R.id.u_n_a_et_recipient)
	// 2.收件人
	private EditText et_recipient;

	@ViewInject(id = R.id.u_n_a_et_phone)
	// 3.手机号码
	private EditText et_phone;

	@ViewInject(id = R.id.u_n_a_tv_area)
	// 4.所在地区
	private TextView tv_selectArea;

	@ViewInject(id = R.id.u_n_a_et_address)
	// 5.详细地址
	private EditText et_address;

	@ViewInject(click = "addNewAddress", id = R.id.u_n_a_ib_config)
	// 8.新增地址按钮
	private TextView u_n_a_ib_recipient;

	/** 地址ID */
	private String address_id;

	// ---------------------------编辑时数据
	/** 所在地区 */
	private String selectAreaUpdate;
	/** 地址 */
	private String detailUpdate;
	/** 是否为默认地址 */
	private boolean isDefaultUpdate;
	/** 收件人 */
	private String consigneeUpdate;
	/** 手机号 */
	private String phoneUpdate;
	// 省市区id
	private String provinceId, cityId, districtId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddressedit);

		Intent intent = getIntent();
		// The "msg1" extra carries the address id. Its presence decides the mode, and the other
		// extras are only read when it is non-null.
		address_id = intent.getStringExtra("msg1");
		if (null != address_id) {
			selectAreaUpdate = intent.getStringExtra("msg2");
			detailUpdate = intent.getStringExtra("msg3");
			isDefaultUpdate = intent.getBooleanExtra("msg4", false);
			consigneeUpdate = intent.getStringExtra("msg5");
			phoneUpdate = intent.getStringExtra("msg6");
			// 省市区id
			provinceId = intent.getStringExtra("msg7");
			cityId = intent.getStringExtra("msg8");
			districtId = intent.getStringExtra("msg9");
		}

		// An empty but non-null id still reads the extras at 102-110, yet the screen is set up for
		// adding because this check uses isEmpty.
		if (TextUtils.isEmpty(address_id)) {
			initActivityTitle(R.string.u_n_a_title, true);
			rl_Isdefault.setVisibility(View.GONE);
			address_default_view.setVisibility(View.GONE);
			// A new address starts with the logged-in user's phone number, which the user can
			// still edit.
			et_phone.setText(LoginUtil.getUserPhone(MyAddressEditActivity.this));
		} else {
			initActivityTitle(R.string.u_n_a_title_update, true);
			// 设置数据
			setDefaultDataForUpdate();
		}
	}

	/**
	 * 选择地区
	 */
	public void selectArea(View view) {

		// The popup appears only after the province list comes back with at least one row (see the
		// callback's what_sheng branch).
		getData_sheng();
	}

	private List<JsonMap<String, Object>> data_sheng;
	private List<JsonMap<String, Object>> data_shi;
	private List<JsonMap<String, Object>> data_qu;
	private TextView tv_cancel, tv_sure, tv_sheng, tv_shi, tv_qu;
	private MyLoadMoreListView lmlv_sheng, lmlv_shi, lmlv_qu;

	private AddressSelectAdapter adapterSheng, adapterShi, adapterQu;

	private PopupWindow window;

	/** 显示PopupWindow */
	private void ShowPopupWindow(List<JsonMap<String, Object>> data) {
		// Each call builds a new popup and replaces data_sheng. The positions are not reset here;
		// only Cancel or a new province pick clears them.
		data_sheng = data;

		// Anchor view for showAtLocation; Gravity.BOTTOM with zero offsets places the popup along
		// the bottom of the window.
		View parent = (View) findViewById(R.id.ll_btn_submit);

		View view = this.getLayoutInflater().inflate(R.layout.layout_select_area, null);

		tv_cancel = (TextView) view.findViewById(R.id.selectarea_ppw_tv_cancel);

		tv_sure = (TextView) view.findViewById(R.id.selectarea_ppw_tv_sure);

		tv_sheng = (TextView) view.findViewById(R.id.selectarea_ppw_tv_sheng);
		lmlv_sheng = (MyLoadMoreListView) view.findViewById(R.id.selectarea_ppw_lmlv_sheng);

		// Binds the province list as soon as its view is found; the city and district lists stay
		// empty until their requests return.
		setAdapterDataToSheng();

		tv_shi = (TextView) view.findViewById(R.id.selectarea_ppw_tv_shi);
		lmlv_shi = (MyLoadMoreListView) view.findViewById(R.id.selectarea_ppw_lmlv_shi);

		tv_qu = (TextView) view.findViewById(R.id.selectarea_ppw_tv_qu);
		lmlv_qu = (MyLoadMoreListView) view.findViewById(R.id.selectarea_ppw_lmlv_qu);

		// Width fills the screen and height wraps the content. The focusable flag lets the popup
		// take input, and the background set next lets an outside touch dismiss it.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// One listener serves all five controls and tells them apart by view identity. The fields
		// it compares against point at the views of the most recently built popup.
		tv_cancel.setOnClickListener(ppwItemClickListener);
		tv_sure.setOnClickListener(ppwItemClickListener);
		tv_sheng.setOnClickListener(ppwItemClickListener);
		tv_shi.setOnClickListener(ppwItemClickListener);
		tv_qu.setOnClickListener(ppwItemClickListener);

		lmlv_sheng.setOnItemClickListener(ppwListViewItemClickListener);
		lmlv_shi.setOnItemClickListener(ppwListViewItemClickListener);
		lmlv_qu.setOnItemClickListener(ppwListViewItemClickListener);
	}

	/** 弹出窗口点击事件监听 */
	private OnClickListener ppwItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(tv_cancel)) {
				// Cancel clears the positions, so the ids of the last confirmed area stay in use.
				shengPos = -1;
				shiPos = -1;
				quPos = -1;
				window.dismiss();
			} else if (v.equals(tv_sure)) {
				// Confirm needs all three levels to be picked; each missing level stops it with
				// its own prompt.
				if (shengPos == -1) {
					toast.showToast("请选择您所在的省份");
					return;
				}
				if (shiPos == -1) {
					toast.showToast("请选择您所在的城市");
					return;
				}
				if (quPos == -1) {
					toast.showToast("请选择您所在的区域");
					return;
				}
				// The shown area is the three names joined with no separator; for example,
				// province "A", city "B" and district "C" show as "ABC".
				tv_selectArea.setText(data_sheng.get(shengPos).getStringNoNull("ProvinceName")
						+ data_shi.get(shiPos).getStringNoNull("CityName")
						+ data_qu.get(quPos).getStringNoNull("DistrictName"));
				// The ids are copied into fields so that saving still has them after a later
				// Cancel clears the positions.
				provinceId = data_sheng.get(shengPos).getStringNoNull("ProvinceID");
				cityId = data_shi.get(shiPos).getStringNoNull("CityID");
				districtId = data_qu.get(quPos).getStringNoNull("DistrictID");

				window.dismiss();
			} else if (v.equals(tv_sheng)) {
				// The three tab taps only swap backgrounds: red for the tapped tab and gray for
				// the other two. No list or selection changes.
				tv_sheng.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_red));
				tv_shi.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
				tv_qu.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
			} else if (v.equals(tv_shi)) {
				tv_shi.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_red));
				tv_sheng.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
				tv_qu.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
			} else if (v.equals(tv_qu)) {
				tv_qu.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_red));
				tv_sheng.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
				tv_shi.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
			}
		}
	};

	private OnItemClickListener ppwListViewItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent.equals(lmlv_sheng)) {
				// A new province clears all positions so that a city or district from the previous
				// province cannot be combined with it.
				shengPos = -1;
				shiPos = -1;
				quPos = -1;
				shengPos = position;
				// The red highlight moves to the city tab, marking it as the next step.
				tv_shi.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_red));
				tv_sheng.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
				tv_qu.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));

				TextView tv = (TextView) view.findViewById(R.id.i_tv_select_address_name);
				// Trace of the two loops: if the row was unselected (false), the first loop gives
				// it false and the others true, and the second loop then sets it true and the
				// others false. If the row was already selected (true), the first loop keeps it
				// true and sets the others false. Either way only the clicked row ends up
				// selected.
				boolean isSelect = data_sheng.get(position).getBoolean("select");

				for (int i = 0; i < data_sheng.size(); i++) {
					if (i == position) {
						data_sheng.get(i).put("select", isSelect);
					} else {
						data_sheng.get(i).put("select", !isSelect);
					}
				}
				if (!isSelect) {
					for (int i = 0; i < data_sheng.size(); i++) {
						if (i == position) {
							data_sheng.get(i).put("select", true);
						} else {
							data_sheng.get(i).put("select", false);
						}
					}
				}
				adapterSheng.notifyDataSetChanged();

				JsonMap<String, Object> json = data_sheng.get(position);
				// Requests this province's cities; setAdapterDataToShi replaces data_shi only when
				// the response is non-empty.
				getData_shi(json.getStringNoNull("ProvinceID"));

				// Setting a null adapter empties the district list, so districts of the previous
				// city are no longer shown or clickable.
				if (null != adapterQu) {
					adapterQu = null;
					lmlv_qu.setAdapter(adapterQu);
				}
			} else if (parent.equals(lmlv_shi)) {
				// A new city clears the district position. The old district list stays visible
				// until the new response replaces it.
				shiPos = -1;
				quPos = -1;
				shiPos = position;
				tv_qu.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_red));
				tv_shi.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
				tv_sheng.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
				TextView tv = (TextView) view.findViewById(R.id.i_tv_select_address_name);

				// Only an unselected row changes the flags; tapping the selected row leaves every
				// flag as it is.
				boolean isSelect = data_shi.get(position).getBoolean("select");
				if (!isSelect) {
					for (int i = 0; i < data_shi.size(); i++) {
						if (i == position) {
							data_shi.get(i).put("select", true);
						} else {
							data_shi.get(i).put("select", false);
						}
					}
				}

				adapterShi.notifyDataSetChanged();

				JsonMap<String, Object> json = data_shi.get(position);

				getData_qu(json.getStringNoNull("CityID"));
			} else if (parent.equals(lmlv_qu)) {
				quPos = -1;
				// Picking a district completes the set needed by the confirm step, which the user
				// must still tap.
				quPos = position;
				tv_qu.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_red));
				tv_shi.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));
				tv_sheng.setBackground(getResources().getDrawable(R.drawable.layer_list_comment_bg_gray));

				TextView tv = (TextView) view.findViewById(R.id.i_tv_select_address_name);

				boolean isSelect = data_qu.get(position).getBoolean("select");
				if (!isSelect) {
					for (int i = 0; i < data_qu.size(); i++) {
						if (i == position) {
							data_qu.get(i).put("select", true);
						} else {
							data_qu.get(i).put("select", false);
						}
					}
				}

				// adapterQu is set whenever a district row exists to be clicked, since clearing it
				// at 267 also empties the list.
				adapterQu.notifyDataSetChanged();

			}
		}
	};

	/**
	 * 为省份列表赋值
	 */
	private void setAdapterDataToSheng() {
		// Each row shows the map's "ProvinceName" in the item layout's name text view; the city
		// and district adapters do the same with "CityName" and "DistrictName".
		adapterSheng = new AddressSelectAdapter(this, data_sheng, R.layout.item_select_address,
				new String[] { "ProvinceName" }, new int[] { R.id.i_tv_select_address_name }, 0, 0, null);
		lmlv_sheng.setAdapter(adapterSheng);
	}

	/**
	 * 为城市列表赋值
	 */
	private void setAdapterDataToShi(List<JsonMap<String, Object>> data) {
		// From here on, shiPos indexes this list; the same holds for quPos and data_qu at 344.
		data_shi = data;
		adapterShi = new AddressSelectAdapter(this, data_shi, R.layout.item_select_address,
				new String[] { "CityName" }, new int[] { R.id.i_tv_select_address_name }, 0, 0, null);
		lmlv_shi.setAdapter(adapterShi);
	}

	/**
	 * 为区列表赋值
	 */
	private void setAdapterDataToQu(List<JsonMap<String, Object>> data) {
		data_qu = data;
		adapterQu = new AddressSelectAdapter(this, data_qu, R.layout.item_select_address,
				new String[] { "DistrictName" }, new int[] { R.id.i_tv_select_address_name }, 0, 0, null);
		lmlv_qu.setAdapter(adapterQu);
	}

	// =========================================================================
	// 获取默认选中好的省市区的位置
	private int shengPos = -1, shiPos = -1, quPos = -1;

	/**
	 * 为编辑页面的控件填值
	 */
	private void setDefaultDataForUpdate() {
		// Fills the form from the intent extras. The area shows the name string that was passed
		// in, while the matching ids stay in provinceId, cityId and districtId.
		et_recipient.setText(consigneeUpdate);
		et_phone.setText(phoneUpdate);
		tv_selectArea.setText(selectAreaUpdate);
		et_address.setText(detailUpdate);
		if (isDefaultUpdate) {
			btn_Isdefault.setImageResource(R.mipmap.address_default_on);
		} else {
			btn_Isdefault.setImageResource(R.mipmap.address_default_off);
		}
	}

	/**
	 * 设置是否为默认地址
	 */
	public void Isdefault(View view) {
		// Flips the flag and icon before the request. The what_isdefault callback only shows the
		// message, so a rejected request does not restore the previous state.
		if (isDefaultUpdate) {
			// 点击前为默认地址，点击后不为默认地址
			btn_Isdefault.setImageResource(R.mipmap.address_default_off);
			isDefaultUpdate = false;
		} else {
			// 点击前不为默认地址，点击后为默认地址
			btn_Isdefault.setImageResource(R.mipmap.address_default_on);
			isDefaultUpdate = true;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AddressId", address_id);
		params.put("IsDefault", isDefaultUpdate);
		// Sends the change at once with the address id, separately from saving the form.
		new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/SetAddressDefault", "addressDefault", params,
				what_isdefault);
	}

	/**
	 * 新增地址(添加或更新地址)
	 */
	public void addNewAddress(View view) {
		String recipient = et_recipient.getText().toString();
		String phone = et_phone.getText().toString();
		String area = tv_selectArea.getText().toString();
		// 默认
		String province = "";
		String city = "";
		String detail = et_address.getText().toString();
		String postCode = "";

		// All four values must be non-empty; the area text is filled by the popup's confirm step
		// or, in edit mode, by the intent.
		if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(detail)
				|| TextUtils.isEmpty(area)) {
			toast.showToast(R.string.u_n_a_alerm_infonull);
			return;
		}

		// Checked only after the empty check, so an empty phone gets the missing-information
		// message rather than the format message.
		if (!StringUtil.isMobileNO(phone)) {
			toast.showToast(R.string.telephoneformat);
			return;
		}

		// Uses the same isEmpty test as onCreate, so the request type always matches the title
		// shown.
		if (TextUtils.isEmpty(address_id)) {
			// 添加地址
			getData_saveAddressInfo(recipient, phone, province, city, detail, postCode);
		} else {
			// 编辑地址
			getData_updataAddressInfo(recipient, phone, province, city, detail, postCode);
		}
	}

	/**
	 * Each code goes out as the request's last argument and comes back as actionTag in the
	 * callback, which uses it to choose the branch; the codes must stay distinct.
	 */
	private final int what_saveInfo = 1;
	private final int what_updateInfo = 2;
	private final int what_sheng = 3;
	private final int what_shi = 4;
	private final int what_qu = 5;
	private final int what_isdefault = 6;

	private void getData_updataAddressInfo(String consignee, String phone, String province, String city,
			String detail, String postCode) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("consignee", consignee);
		params.put("phone", phone);
		params.put("addressDetailP1", province);
		params.put("addressDetailP2", city);
		// 已重新选择省市区时用所选的id，否则用原来的id
		if (shengPos != -1 && shiPos != -1 && quPos != -1) {
			params.put("province", data_sheng.get(shengPos).getStringNoNull("ProvinceID"));
			params.put("city", data_shi.get(shiPos).getStringNoNull("CityID"));
			params.put("district", data_qu.get(quPos).getStringNoNull("DistrictID"));
		} else {
			params.put("province", provinceId);
			params.put("city", cityId);
			params.put("district", districtId);
		}
		// 默认
		params.put("subDistrictId", 0);
		params.put("detail", detail);
		params.put("postCode", postCode);
		params.put("userName", LoginUtil.getUserName(MyAddressEditActivity.this));
		// Identifies the record being updated; this parameter is the only one the insert request
		// lacks.
		params.put("id", address_id);

		new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/UpdateAddressById", "updateadresbyid", params,
				what_updateInfo);
	}

	private void getData_saveAddressInfo(String consignee, String phone, String province, String city, String detail,
			String postCode) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("consignee", consignee);
		params.put("phone", phone);
		params.put("addressDetailP1", province);
		params.put("addressDetailP2", city);
		// 所选省市区的id
		params.put("province", provinceId);
		params.put("city", cityId);
		params.put("district", districtId);
		// 默认
		params.put("subDistrictId", 0);
		params.put("detail", detail);
		params.put("postCode", postCode);
		params.put("userName", LoginUtil.getUserName(MyAddressEditActivity.this));

		new GetDataUtil(callBackResult).doPostMap("/UserWebService.asmx/InserAddressById", "inseradres", params,
				what_saveInfo);
	}

	private void getData_sheng() {
		loadingToast.show();
		// The province request sends no parameters.
		new GetDataUtil(callBackResult).doPostNo("/UserWebService.asmx/GetProvince", what_sheng);
	}

	private void getData_shi(String ProvinceID) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ProvinceID", ProvinceID);
		new GetDataUtil(callBackResult).doPostMapNo("/UserWebService.asmx/GetCityByProvinceID", "ProvinceID", params,
				what_shi);
	}

	private void getData_qu(String CityID) {
		loadingToast.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("CityID", CityID);
		new GetDataUtil(callBackResult).doPostMapNo("/UserWebService.asmx/GetDistrictByCityID", "CityID", params,
				what_qu);
	}

	// 数据回调
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int tag, Object actionTag, SingletEntity entity) {
			// Dismisses the loader on every callback, including the default toggle, which never
			// showed it.
			loadingToast.dismiss();
			// Tag 1 is a received response and -1 is a network failure; any other tag is ignored.
			if (tag == 1) {
				// actionTag is the request code passed with the request.
				Integer position = (Integer) actionTag;

				String code = entity.getCode();
				String msg = entity.getMsg();

				// Only code "0" counts as success; otherwise the server message is shown and
				// nothing else changes.
				if (!"0".equals(code)) {
					toast.showToast(msg);
					return;
				}

				// Insert and update both report RESULT_OK and close, so the calling screen can
				// refresh its list.
				if ((what_updateInfo == position) || (what_saveInfo == position)) {
					toast.showToast(msg);
					setResult(RESULT_OK);
					MyAddressEditActivity.this.finish();

				} else if (what_sheng == position) {
					// Each row gets a "select" flag before it is bound. An empty province list
					// shows no popup.
					List<JsonMap<String, Object>> dataList = JsonParseHelper.getList_JsonMap(entity.getInfo());
					if (dataList.size() > 0) {
						for (JsonMap<String, Object> _json : dataList) {
							_json.put("select", "false");
						}
						ShowPopupWindow(dataList);
					}
				} else if (what_shi == position) {
					List<JsonMap<String, Object>> dataList = JsonParseHelper.getList_JsonMap(entity.getInfo());
					if (dataList.size() > 0) {
						for (JsonMap<String, Object> _json : dataList) {
							_json.put("select", "false");
						}
						setAdapterDataToShi(dataList);
					}
				} else if (what_qu == position) {
					List<JsonMap<String, Object>> dataList = JsonParseHelper.getList_JsonMap(entity.getInfo());
					if (dataList.size() > 0) {
						for (JsonMap<String, Object> _json : dataList) {
							_json.put("select", "false");
						}
						setAdapterDataToQu(dataList);
					}
				} else if (what_isdefault == position) {
					// Reports RESULT_OK but keeps the screen open, so the caller learns of the
					// change even if the user then backs out.
					toast.showToast(msg);
					setResult(RESULT_OK);
				}
			} else if (tag == -1) {
				// Shows the network error text.
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
}
