/*
 * Binds the rows of the all-orders list. For each order, getView turns the colon-separated
 * "ShowButton" keys into labels on up to two action buttons. The vendor name opens that vendor's
 * shop page. A nested, non-scrolling list is filled with the order's lines parsed from the
 * "OrderdetailList" JSON string. Last, the ocean price, the plus sign and the real total are shown
 * or hidden by "DisplayType". Button taps go to IBtnFunClickCallBack with the row's position and
 * record, and tapping any order line opens that order's detail screen.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.liujiawang.R;
import com.software.liujiawang.activity.OrderDetailActivity;
import com.software.liujiawang.activity.ProductInfoShopInfoActivity;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.view.ListViewNoScroll;

import java.util.List;
import java.util.Map;

public class ShoppingAllOrderListAdapter extends HasClickAdapter {
	
	/**
	 * Set only by the second constructor, which also passes it to the base adapter.
	 */
	private int resId = 0;
	/**
	 * Only the last constructor sets this, so rows from the other constructors ignore taps on
	 * an action button.
	 */
	private IBtnFunClickCallBack btnFunClickCallBack;
	
	/**
	 * Plain binding with neither an item-view click listener nor a button callback.
	 */
	public ShoppingAllOrderListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defID) {
		super(context, data, resource, from, to, defID);
		this.context = context;
		this.data = (List<JsonMap<String, Object>>) data;
	}

	@SuppressWarnings("unchecked")
	public ShoppingAllOrderListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defID, int resId,ItemOneViewClickListener l) {
		super(context, data, resource, from, to, defID, resId, l);
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		this.resId = resId;
	}
	
	private Context context;
	private List<JsonMap<String, Object>> data;
	/**
	 * Gets the tapped button view, the row index and that row's order record.
	 */
	public interface IBtnFunClickCallBack{
		
		void btnFunClick(View view,int foodNum,JsonMap<String, Object> item);
	}
	
	/**
	 * The only constructor taking the button callback; it uses the base constructor without resId
	 * or an item listener.
	 */
	@SuppressWarnings("unchecked")
	public ShoppingAllOrderListAdapter(
			Context context,
			List<? extends Map<String, ?>> data,
			int resource,
			String[] from,
			int[] to,
			int defID,
			IBtnFunClickCallBack btnFunClickCallBack){
		super(context, data, resource, from, to, defID);
		this.context = context;
		this.data = (List<JsonMap<String, Object>>) data;
		this.btnFunClickCallBack = btnFunClickCallBack;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The base adapter binds the mapped fields first; everything after adjusts that bound
		// view.
		View temp = super.getView(position, convertView, parent);
		TextView btn_fun1=(TextView) temp.findViewById(R.id.i_s_o_btn_function1);
		TextView btn_fun2=(TextView) temp.findViewById(R.id.i_s_o_btn_function2);
		// "ShowButton" holds up to two colon-separated button keys
		String str = data.get(position).getStringNoNull("ShowButton");
		// Every path below sets both buttons' visibility, since a recycled row may still show
		// buttons from another order.
		if(!TextUtils.isEmpty(str)){
			String[] buttons = str.split(":");
			if(buttons.length > 1){
					// A key that matches none of these leaves the button's text as it was, while
					// the button is still made visible.
					if("IsSalesReturn".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods));
					} else if("IsReturnGoods".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_returngoods));
					} else if("IsRefundMoney".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney));
					} else if("IsArefundDetails".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail));
					} else if("IsCinfirmReceipt".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_receivegoods));
					} else if("IsSeeLogistics".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
					} else if("IsShowReject".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_rejectreason));
					} else if("IsCancel".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_cancelorder));
					} else if("IsPay".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_paynow));
					} else if("IsShowEvaluate".equals(buttons[0])){
						btn_fun1.setText(context.getString(R.string.shopping_allorder_item_parent_btn_evaluate));
					}
					
					if("IsSalesReturn".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods));
					} else if("IsReturnGoods".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_returngoods));
					} else if("IsRefundMoney".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney));
					} else if("IsArefundDetails".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail));
					} else if("IsCinfirmReceipt".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_receivegoods));
					} else if("IsSeeLogistics".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
					} else if("IsShowReject".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_rejectreason));
					} else if("IsCancel".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_cancelorder));
					} else if("IsPay".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_paynow));
					} else if("IsShowEvaluate".equals(buttons[1])){
						btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_evaluate));
					}
					btn_fun1.setVisibility(View.VISIBLE);
					btn_fun2.setVisibility(View.VISIBLE);
			} else if(buttons.length == 1){
				if("IsSalesReturn".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_applyreturngoods));
				} else if("IsReturnGoods".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_returngoods));
				} else if("IsRefundMoney".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_applyreturnmoney));
				} else if("IsArefundDetails".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_returnmoneydetail));
				} else if("IsCinfirmReceipt".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_receivegoods));
				} else if("IsSeeLogistics".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_seelogistical));
				} else if("IsShowReject".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_rejectreason));
				} else if("IsCancel".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_cancelorder));
				} else if("IsPay".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_paynow));
				} else if("IsShowEvaluate".equals(buttons[0])){
					btn_fun2.setText(context.getString(R.string.shopping_allorder_item_parent_btn_evaluate));
				}
				btn_fun1.setVisibility(View.GONE);
				btn_fun2.setVisibility(View.VISIBLE);
			} else {
				btn_fun1.setVisibility(View.GONE);
				btn_fun2.setVisibility(View.GONE);
			}
		}else{
			btn_fun1.setVisibility(View.GONE);
			btn_fun2.setVisibility(View.GONE);
		}
		((TextView)temp.findViewById(R.id.i_s_o_iv_status)).setText(data.get(position).getStringNoNull("StrOrderStatus"));
		((TextView)temp.findViewById(R.id.i_s_o_tv_vendorname)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shop screen receives the vendor name as "msg1" and the vendor id as "msg2".
				Intent intent=new Intent(context,ProductInfoShopInfoActivity.class);
				intent.putExtra("msg1", data.get(position).getStringNoNull("VendorName"));
				intent.putExtra("msg2", data.get(position).getStringNoNull("VendorId"));
				context.startActivity(intent);
			}
		});
		btn_fun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons make this same call, so the callback must tell the actions apart by
				// the passed view or its label.
				if (btnFunClickCallBack != null)
					btnFunClickCallBack.btnFunClick(v, position,data.get(position));
			}
		});
		btn_fun2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnFunClickCallBack != null)
					btnFunClickCallBack.btnFunClick(v, position,data.get(position));
			}
		});
		// The order lines arrive as a JSON string inside the record and are parsed again, with a
		// fresh child adapter, on every bind.
		String str_orderson = data.get(position).getStringNoNull("OrderdetailList");
		ListViewNoScroll son_lv = (ListViewNoScroll) temp.findViewById(R.id.i_s_o_lmlv_order_son);
		List<JsonMap<String, Object>> data_list = JsonParseHelper.getList_JsonMap(str_orderson);
		// Keys and view ids pair by index: Path to the picture, ProductName to the name view,
		// Amount to the productprice view and FactPrice to the productnum view.
		@SuppressWarnings("unchecked")
		ShoppingSonOrderListAdapter adapter = new ShoppingSonOrderListAdapter(context, data_list, R.layout.item_shopping_addrder, 
				new String[]{"Path","ProductName","Amount","FactPrice"}, 
				new int[]{R.id.i_s_pl_aiv_pic1,R.id.i_s_a_o_tv_productname,R.id.i_s_a_o_tv_productprice,R.id.i_s_a_o_tv_productnum},
				R.drawable.img_def_product);
		son_lv.setAdapter(adapter);
		// The listener uses the outer row's position rather than position1, so every line opens
		// its parent order by "OrderNum".
		son_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("msg1", data.get(position).getString("OrderNum"));
				context.startActivity(intent);
			}
		});
		// The three ocean views and tv_total are toggled together by the DisplayType rules below.
		ImageView ocean_iv=(ImageView) temp.findViewById(R.id.shoppingadd_iv_ocean);
		TextView ocean_tv=(TextView) temp.findViewById(R.id.shoppingadd_tv_ocean);
		TextView tv_add=(TextView) temp.findViewById(R.id.shoppingadd_tv_addlogo);
		TextView tv_total=(TextView) temp.findViewById(R.id.i_s_o_tv_realtotal);
		// RealTotal passes through StringUtil.StringTodouble2 before display, while OceanPrice is
		// shown as received.
		tv_total.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("RealTotal")));
		ocean_tv.setText(data.get(position).getStringNoNull("OceanPrice"));
		
		// DisplayType 0 shows only the real total; any value other than 0, 1 or 2 changes no
		// visibility here.
		if(data.get(position).getInt("DisplayType")==0){
			ocean_iv.setVisibility(View.GONE);
			ocean_tv.setVisibility(View.GONE);
			tv_add.setVisibility(View.GONE);
			tv_total.setVisibility(View.VISIBLE);
		}else if(data.get(position).getInt("DisplayType")==1){
			// Type 1 hides the ocean price and plus sign when OceanPrice is empty or reads as
			// zero, e.g. "0" shows the total alone, "12.5" shows price, plus and total.
			if(TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice"))||data.get(position).getDouble("OceanPrice")==0){
				ocean_iv.setVisibility(View.GONE);
				ocean_tv.setVisibility(View.GONE);
				tv_add.setVisibility(View.GONE);
				tv_total.setVisibility(View.VISIBLE);
			}else{
				ocean_iv.setVisibility(View.VISIBLE);
				ocean_tv.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.VISIBLE);
				tv_total.setVisibility(View.VISIBLE);
			}
		}else if(data.get(position).getInt("DisplayType")==2){
			// Type 2 always shows the ocean price; the plus sign and total appear only when
			// RealTotal is non-empty and above zero, e.g. "0.00" hides them.
			if(!TextUtils.isEmpty(data.get(position).getStringNoNull("RealTotal"))){
				// A RealTotal that is not a number makes parseDouble throw NumberFormatException
				// here.
				if(Double.parseDouble(data.get(position).getStringNoNull("RealTotal"))>0){
					ocean_iv.setVisibility(View.VISIBLE);
					ocean_tv.setVisibility(View.VISIBLE);
					tv_add.setVisibility(View.VISIBLE);
					tv_total.setVisibility(View.VISIBLE);
				}else{
					ocean_iv.setVisibility(View.VISIBLE);
					ocean_tv.setVisibility(View.VISIBLE);
					tv_add.setVisibility(View.GONE);
					tv_total.setVisibility(View.GONE);
				}
			}else{
				ocean_iv.setVisibility(View.VISIBLE);
				ocean_tv.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.GONE);
				tv_total.setVisibility(View.GONE);
			}
		}
		return temp;
	}
}
