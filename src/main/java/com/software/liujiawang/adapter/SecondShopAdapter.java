/*
 * Binds a product grid cell. It shows ShowPrice with a yuan sign, and shows a struck-through
 * MarketingPrice only when that value differs. It also sizes the shop image to a square one third
 * of the screen width, with small padding.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

import com.software.liujiawang.R;
import com.software.liujiawang.util.UnitTransformUtil;

import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class SecondShopAdapter extends HasClickAdapter {
	/**
	 * The list given to the base adapter, cast for JsonMap reads. Its elements must be JsonMap.
	 */
	private List<JsonMap<String, Object>> data;// ListView,GridView的数据
	private int resId = 0;
	private Context mContext;

	public SecondShopAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgId) {
		super(context, data, resource, from, to, defaultImgId);
		this.data = (List<JsonMap<String, Object>>) data;
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);
		TextView tv_price = (TextView) itemView.findViewById(R.id.i_i_tv_price);
		
		AsyImgView renbdian = (AsyImgView) itemView.findViewById(R.id.i_i_aiv_rendian_pic);
		
		// 中划线
		TextView localminprice = (TextView) itemView.findViewById(R.id.i_i_tv_marketprice);
	
		// setFlags replaces the paint's flags with only strike-through and anti-aliasing. It runs
		// on every bind, so reused views keep the line.
		localminprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		 
		tv_price.setText("￥"+data.get(position).getStringNoNull("ShowPrice"));
		String marketingprice =data.get(position).getStringNoNull("MarketingPrice");
		// The market price is hidden when MarketingPrice is exactly "0" or equals ShowPrice as a
		// string, e.g. "99" and "99". With "120" against "99" it shows "￥120"; "99.00" against
		// "99" compares unequal and is shown.
		if("0".equals(marketingprice) || marketingprice.equals(data.get(position).getStringNoNull("ShowPrice"))){
			localminprice.setVisibility(View.GONE);
		}else {
			localminprice.setVisibility(View.VISIBLE);
			localminprice.setText("￥"+marketingprice);
		}
		
		// 按屏幕宽度的三分之一设置图片尺寸
		renbdian.getLayoutParams().height=UnitTransformUtil.getScreenWidth(mContext)/3;
		// Width and height are both set to a third of UnitTransformUtil.getScreenWidth, e.g. 1080
		// gives 360, by changing the layout params in place. The padding that follows is 5 pixels
		// on each side, not dp.
		renbdian.getLayoutParams().width=UnitTransformUtil.getScreenWidth(mContext)/3;
		
		
		// 设置边距
		renbdian.setPadding(5, 5, 5, 5);
		return itemView;
	}
}
