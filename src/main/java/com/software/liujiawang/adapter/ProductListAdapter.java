/*
 * Binds one product list row. It takes the view from the base adapter's getView and loads the
 * product image with Glide. It then fills the price from a field chosen by resId and sets the
 * price, prefix and ocean-price views visible or not from the item's DisplayType. The two
 * constructors differ in whether resId and a click listener also reach the base class; both keep
 * resId here for getView. The row layout must contain every i_p_l_ and productlist_ id looked up
 * below, or findViewById returns null and the calls on it fail.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class ProductListAdapter extends HasClickAdapter {
	/**
	 * Same list given to the base adapter, cast for JsonMap access. Its elements must be JsonMap
	 * instances.
	 */
	private List<JsonMap<String, Object>> data;// ListView,GridView的数据
	/**
	 * Selects both the image field and the price field that getView reads.
	 */
	private int resId = 0;
	private Context mContext;

	public ProductListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgId,int resId) {
		// This form passes resId only to this class, not to the base adapter, and sets no click
		// listener.
		super(context, data, resource, from, to, defaultImgId);
		this.data = (List<JsonMap<String, Object>>) data;
		this.resId = resId;
		this.mContext = context;
	}

	public ProductListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgId,int resId, ItemOneViewClickListener itemOneClickListener) {
		super(context, data, resource, from, to, defaultImgId, resId,
				itemOneClickListener);
		this.data = (List<JsonMap<String, Object>>) data;
		this.resId = resId;
		this.mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);
		ImageView aiv = (ImageView) itemView.findViewById(R.id.i_p_l_aiv_pic);
		// resId 15 loads from "Path", and any other value loads from "ProductPic". An empty value
		// skips the Glide request, which uses the default image, no disk cache and a one-tenth
		// thumbnail.
		if(resId == 15){
			if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path")))
				Glide.with(mContext)
				.load(data.get(position).getStringNoNull("Path"))
				 .placeholder(R.drawable.img_def_product)
				.error(R.drawable.img_def_product)
				.diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f)
				.into(aiv);
		}else{
			if (!TextUtils.isEmpty(data.get(position).getStringNoNull("ProductPic")))
				Glide.with(mContext)
				.load(data.get(position).getStringNoNull("ProductPic"))
				 .placeholder(R.drawable.img_def_product)
				.error(R.drawable.img_def_product)
				.diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f)
				.into(aiv);
		}
		
		TextView tv_price = (TextView) itemView
				.findViewById(R.id.i_p_l_tv_price);
		// 价格字段
		String key = "ShowPrice";
		// Price key: resId 10 gives "price", 11 or 13 give "Price", and any other value, such as
		// 15, falls through to "ShowPrice".
		if (10 == resId) {
			key = "price";
		} else if (11 == resId) {
			key = "Price";
		} else if (13 == resId) {
			key = "Price";
		}
		tv_price.setText(StringUtil.StringTodouble(data.get(position).getStringNoNull(key)));
		// An empty formatted price hides the prefix with INVISIBLE, so the row keeps its spacing.
		// The DisplayType 0 to 2 branches below set the prefix again and override this.
		if (tv_price != null && TextUtils.isEmpty(tv_price.getText().toString())) {
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.INVISIBLE);
		}else {
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.VISIBLE);
		}
		ImageView iv_ocean = (ImageView) itemView
				.findViewById(R.id.productlist_iv_ocean);
		TextView tv_ocean = (TextView) itemView
				.findViewById(R.id.productlist_tv_ocean);
		TextView tv_addlogo = (TextView) itemView
				.findViewById(R.id.productlist_tv_addlogo);
		
		tv_ocean.setText(data.get(position).getStringNoNull("OceanPrice"));

		if(data.get(position).getInt("DisplayType")==0){//展示普通售价,不展示洲际总价，不展示美元
			iv_ocean.setVisibility(View.GONE);
			tv_ocean.setVisibility(View.GONE);
			tv_addlogo.setVisibility(View.GONE);
			tv_price.setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.VISIBLE);
		}else if(data.get(position).getInt("DisplayType")==1){//展示普通售价,展示洲际总价，展示美元
			// For DisplayType 1, the ocean views appear only when OceanPrice is non-empty and not
			// 0.0; "0" parses to 0.0 and hides them. Values of DisplayType outside 0 to 2 leave
			// the ocean views in whatever state the row view already had.
			if(TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) || data.get(position).getDouble("OceanPrice")==0.0){
				iv_ocean.setVisibility(View.GONE);
				tv_ocean.setVisibility(View.GONE);
				tv_addlogo.setVisibility(View.GONE);
				tv_price.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.VISIBLE);
			}else{
				iv_ocean.setVisibility(View.VISIBLE);
				tv_ocean.setVisibility(View.VISIBLE);
				tv_addlogo.setVisibility(View.VISIBLE);
				tv_price.setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.VISIBLE);
			}
			
		}else if(data.get(position).getInt("DisplayType")==2){//不展示普通售价，展示洲际总价，展示美元
			// DisplayType 2 removes the normal price and its prefix entirely (GONE) and shows only
			// the ocean image and text.
			iv_ocean.setVisibility(View.VISIBLE);
			tv_ocean.setVisibility(View.VISIBLE);
			tv_addlogo.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			itemView.findViewById(R.id.i_p_l_tv_price_qianzhui).setVisibility(View.GONE);
		}
		

		return itemView;
	}
}
