/*
 * Styles coupon rows: after the base SimpleAsyImgAdapter builds a row, getView colors it by the
 * type given at construction and shows either a fixed amount or a discount rate, depending on the
 * row's DiscountType. The three constructors differ only in whether they also take a click
 * listener or a type value. The two without a type leave type at 0.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.R;

import java.util.List;

/**
 * 我的优惠券列表适配器
 */

public class MyCouponAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;

	/**
	 * Row style selector: 1 draws the usable-coupon background with pink text, and 2 or 3 draw the
	 * not-usable background with gray text. Any other value, including the default 0, leaves the
	 * base row's styling untouched.
	 */
	private int type;
	private Context context;
	/*****成员变量定义******/
	private IVClickListenter listener;

	/**
	 * 自定义ImageView点击事件接口
	 */
	public interface IVClickListenter {
		public void sendData(int position, ImageView iv);
	}
	/*****构造方法*****/
	public MyCouponAdapter(Context context, List<JsonMap<String, Object>> data, int listItem,
						   String[] title, int[] item, int imagesId, IVClickListenter listener) {
		super(context, data, listItem, title, item, imagesId);
		this.listener = listener;
		this.data = data;
		this.context = context;
	}
	public MyCouponAdapter(Context context, List<JsonMap<String, Object>> data, int listItem,
						   String[] title, int[] item, int imagesId) {
		super(context, data, listItem, title, item, imagesId);
		this.data = data;
		this.context = context;
	}
	public MyCouponAdapter(Context context, List<JsonMap<String, Object>> data, int listItem,
						   String[] title, int[] item, int imagesId,int type) {
		super(context, data, listItem, title, item, imagesId);
		this.data = data;
		this.type = type;
		this.context = context;
	}
	/*****加载视图*****/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position,convertView, parent);
		RelativeLayout itemCouponListRl = (RelativeLayout)view.findViewById(R.id.item_coupon_list_rl);

		TextView itemCouponListName = (TextView)view.findViewById(R.id.item_coupon_list_name);

		TextView itemCouponListTvMoneySign = (TextView)view.findViewById(R.id.item_coupon_list_tv_money_sign);

		TextView itemCouponListTvDiscountSign = (TextView)view.findViewById(R.id.item_coupon_list_tv_discount_sign);

		TextView itemCouponListTvMoney = (TextView)view.findViewById(R.id.item_coupon_list_tv_money);

		if(type == 1){//可使用优惠券
			itemCouponListRl.setBackgroundResource(R.drawable.mycoupon);
			itemCouponListName.setTextColor(context.getResources().getColor(R.color.TextColorPink));
			itemCouponListTvMoneySign.setTextColor(context.getResources().getColor(R.color.TextColorPink));
			itemCouponListTvDiscountSign.setTextColor(context.getResources().getColor(R.color.TextColorPink));
			itemCouponListTvMoney.setTextColor(context.getResources().getColor(R.color.TextColorPink));
		}else if(type == 2 || type == 3 ){//不可使用优惠券
			itemCouponListRl.setBackgroundResource(R.drawable.coupon_notuse);
			itemCouponListName.setTextColor(context.getResources().getColor(R.color.TextColorGray));
			itemCouponListTvMoneySign.setTextColor(context.getResources().getColor(R.color.TextColorGray));
			itemCouponListTvDiscountSign.setTextColor(context.getResources().getColor(R.color.TextColorGray));
			itemCouponListTvMoney.setTextColor(context.getResources().getColor(R.color.TextColorGray));
		}

		// DiscountType 0 shows DiscountMoney next to the money sign. Any other value shows
		// DiscountPercent divided by ten beside the discount sign, e.g. 85 becomes "8.5".
		if(data.get(position).getInt("DiscountType") == 0){
			itemCouponListTvMoney.setText(data.get(position).getStringNoNull("DiscountMoney"));
			// Each branch sets both signs' visibility, so a recycled row never carries the other
			// sign over.
			itemCouponListTvDiscountSign.setVisibility(View.GONE);
			itemCouponListTvMoneySign.setVisibility(View.VISIBLE);
		}else{
			// Concatenating the double keeps a trailing fraction, e.g. 80 / 10.0 is shown as
			// "8.0".
			itemCouponListTvMoney.setText("" + data.get(position).getDouble("DiscountPercent") / 10.0);
			itemCouponListTvDiscountSign.setVisibility(View.VISIBLE);
			itemCouponListTvMoneySign.setVisibility(View.GONE);
		}

		return view;
	}
}
