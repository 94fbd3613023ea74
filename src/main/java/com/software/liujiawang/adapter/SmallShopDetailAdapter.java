/*
 * Fills each product tile of a small-shop listing after the base SimpleAsyImgAdapter builds the
 * row. It prefixes the price with the currency-unit string and loads the image with Glide. Two
 * integer fields on each entry then lay out the tile. type controls the title and the product
 * block, and DisplayType switches the ocean-price widgets using the same rules as the order rows.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

public class SmallShopDetailAdapter extends SimpleAsyImgAdapter {

	private Context context;
	private List<JsonMap<String, Object>> data;
	private List<JsonMap<String, Object>> data_type;
	private int size1;
	private int size2;
	private String F3Type;
	private String F2Type;
	private String F1Type;
	public SmallShopDetailAdapter(Context context,
                                  List<? extends Map<String, ?>> data, int resource, String[] from,
                                  int[] to, int defColorId) {
		super(context, data, resource, from, to, defColorId);

		// Unchecked cast; entries must be JsonMap, or the later getter calls fail with a
		// ClassCastException.
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
	}
	public SmallShopDetailAdapter(Context context,
                                  List<? extends Map<String, ?>> data, int resource, String[] from,
                                  int[] to, int defColorId, List<JsonMap<String, Object>> data_type) {
		super(context, data, resource, from, to, defColorId);

		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		this.data_type = data_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.product_shop_ll);
		ImageView iv = (ImageView) view.findViewById(R.id.smallshop_goods_iv_item_pic);
		TextView tv = (TextView) view.findViewById(R.id.smallshop_goods_tx_item_title);
		TextView tv2 = (TextView) view.findViewById(R.id.smallshop_goods_tx_item_price);

		tv2.setText(context.getResources().getString(R.string.shopinfo_search_priceunit) + data.get(position).getStringNoNull("Price"));

		// Glide is skipped when ImagePath is empty. DiskCacheStrategy.NONE keeps these images off
		// the disk cache, and thumbnail(0.1f) shows a tenth-size version of the same image until
		// the full one loads.
		if(!TextUtils.isEmpty(data.get(position).getStringNoNull("ImagePath"))){
			Glide.with(this.context)
					.load(data.get(position).getStringNoNull("ImagePath"))
					.placeholder(R.drawable.img_def_product)
					.error(R.drawable.img_def_product)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.thumbnail(0.1f)
					.into(iv);
		}


		// type defaults to 0 when absent. 1 shows the TitleType heading and the product block. 2
		// hides the heading but keeps its space. 3 removes the heading and hides the block while
		// keeping its space. 4 hides the block and leaves the heading as it was. Any other value
		// removes the heading and shows the block.
		if (data.get(position).getInt("type", 0) == 1) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(data.get(position).getStringNoNull("TitleType"));
			ll.setVisibility(View.VISIBLE);
		}else if(data.get(position).getInt("type", 0) == 2){
			tv.setVisibility(View.INVISIBLE);
			ll.setVisibility(View.VISIBLE);

		} else if (data.get(position).getInt("type", 0) == 3) {
			tv.setVisibility(View.GONE);
			ll.setVisibility(View.INVISIBLE);
		} else if (data.get(position).getInt("type", 0) == 4) {
			ll.setVisibility(View.INVISIBLE);
		} else{
			tv.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);

		}


		ImageView mIMageViewOcean;
		TextView mTVOcean;
		TextView mTVAddLogo;

		mIMageViewOcean = (ImageView) view.findViewById(R.id.smallshop_goods_tv_iv_ocean);
		mTVOcean = (TextView) view.findViewById(R.id.smallshop_goods_tv_tv_ocean);
		mTVAddLogo = (TextView) view.findViewById(R.id.smallshop_goods_tv_tv_addlogo);
		mTVOcean.setText(data.get(position).getStringNoNull("OceanPrice"));

		// 0 shows the normal price only. 1 shows the ocean widgets only for a non-empty, non-zero
		// OceanPrice. 2 shows the ocean price instead of the normal price, with no logo. Other
		// values change nothing.
		if(data.get(position).getInt("DisplayType") == 0){
			mIMageViewOcean.setVisibility(View.GONE);
			mTVOcean.setVisibility(View.GONE);
			mTVAddLogo.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
		}else if(data.get(position).getInt("DisplayType") == 1){
			if(TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) || data.get(position).getDouble("OceanPrice") == 0){
				mIMageViewOcean.setVisibility(View.GONE);
				mTVOcean.setVisibility(View.GONE);
				mTVAddLogo.setVisibility(View.GONE);
				tv2.setVisibility(View.VISIBLE);
			}else{
				mIMageViewOcean.setVisibility(View.VISIBLE);
				mTVOcean.setVisibility(View.VISIBLE);
				mTVAddLogo.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
			}
		}else if(data.get(position).getInt("DisplayType") == 2){
			mIMageViewOcean.setVisibility(View.VISIBLE);
			mTVOcean.setVisibility(View.VISIBLE);
			mTVAddLogo.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
		}

        return view;

	}
}
