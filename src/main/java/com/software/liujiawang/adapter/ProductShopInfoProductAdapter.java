/*
 * Binds rows of a shop product list that mixes section titles with product cells. After the base
 * SimpleAsyImgAdapter builds the row, it loads ImagePath with Glide and sets the ocean price and
 * formatted price text. It then picks the price views by DisplayType. Last, the item's type value
 * decides whether the section title and the product block are shown, hidden but keeping space, or
 * removed.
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
import com.software.liujiawang.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ProductShopInfoProductAdapter extends SimpleAsyImgAdapter {
	/**
	 * The list passed to the base adapter, cast for JsonMap reads. Its elements must be JsonMap
	 * instances.
	 */
	private List<JsonMap<String, Object>> data;
	private Context context;
	private List<JsonMap<String, Object>> data_type;

	public ProductShopInfoProductAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgId, List<JsonMap<String, Object>> data_type) {
		super(context, data, resource, from, to, defaultImgId);
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;
		this.data_type = data_type;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);
		ImageView aiv = (ImageView) itemView
				.findViewById(R.id.ocean_postchange_iv_image);
		// The image loads only when ImagePath is non-empty, with img_def_product as placeholder
		// and error image, no disk cache and a one-tenth thumbnail.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("ImagePath"))){
			 Glide.with(context).load(data.get(position).getStringNoNull("ImagePath"))
			 .placeholder(R.drawable.img_def_product)
				.error(R.drawable.img_def_product)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.thumbnail(0.1f)
				.into(aiv);
		}
		 
		ImageView iv_ocean = (ImageView) itemView
				.findViewById(R.id.ocean_postchange_iv_ocean);
		TextView tv_ocean = (TextView) itemView
				.findViewById(R.id.ocean_postchange_tv_ocean);
		TextView tv_addlogo = (TextView) itemView
				.findViewById(R.id.ocean_postchange_tv_addlogo);
		TextView tv_price = (TextView) itemView
				.findViewById(R.id.ocean_postchange_tv_price);
		tv_ocean.setText(data.get(position).getStringNoNull("OceanPrice"));
		
		// Price goes through StringUtil.StringTodouble2, not the StringTodouble call used by the
		// product list adapters, and this layout has no prefix view to toggle.
		tv_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")));
		
		if(data.get(position).getInt("DisplayType")==0){//展示普通售价,不展示洲际总价，不展示美元
			iv_ocean.setVisibility(View.GONE);
			tv_ocean.setVisibility(View.GONE);
			tv_addlogo.setVisibility(View.GONE);
			tv_price.setVisibility(View.VISIBLE);
		}else if(data.get(position).getInt("DisplayType")==1){//展示普通售价,展示洲际总价，展示美元
			// For DisplayType 1, the ocean views are hidden when OceanPrice is empty or parses to
			// 0.0. Otherwise the ocean image, text and add-on label all show next to the price.
			if(TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) || data.get(position).getDouble("OceanPrice")==0.0){
				iv_ocean.setVisibility(View.GONE);
				tv_ocean.setVisibility(View.GONE);
				tv_addlogo.setVisibility(View.GONE);
				tv_price.setVisibility(View.VISIBLE);
			}else{
				iv_ocean.setVisibility(View.VISIBLE);
				tv_ocean.setVisibility(View.VISIBLE);
				tv_addlogo.setVisibility(View.VISIBLE);
				tv_price.setVisibility(View.VISIBLE);
			}
			
		}else if(data.get(position).getInt("DisplayType")==2){//不展示普通售价，展示洲际总价，展示美元
			// DisplayType 2 shows only the ocean price views. A value outside 0 to 2 leaves all
			// four price views as the row view already had them.
			iv_ocean.setVisibility(View.VISIBLE);
			tv_ocean.setVisibility(View.VISIBLE);
			tv_addlogo.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
		}

		
		
		
		TextView smallshop_goods_tx_item_title = (TextView) itemView
				.findViewById(R.id.smallshop_goods_tx_item_title);
		LinearLayout ll = (LinearLayout) itemView
				.findViewById(R.id.product_shop_ll);
		// type 1 shows the title from TitleType plus the product block. Type 2 hides the title but
		// keeps its space. Type 3 removes the title and hides the block, keeping its space. Type 4
		// only hides the block, leaving the title as it was on the reused view. Any other value,
		// including 0 (the default passed to getInt), removes the title and shows the block.
		if (data.get(position).getInt("type", 0) == 1) {
			smallshop_goods_tx_item_title.setVisibility(View.VISIBLE);
			 smallshop_goods_tx_item_title.setText(data.get(position)
					.getStringNoNull("TitleType"));
			ll.setVisibility(View.VISIBLE);
		} else if (data.get(position).getInt("type", 0) == 2) {
			smallshop_goods_tx_item_title.setVisibility(View.INVISIBLE);
			ll.setVisibility(View.VISIBLE);
		} else if (data.get(position).getInt("type", 0) == 3) {
			smallshop_goods_tx_item_title.setVisibility(View.GONE);
			ll.setVisibility(View.INVISIBLE);
		} else if (data.get(position).getInt("type", 0) == 4) {
			ll.setVisibility(View.INVISIBLE);
		} else {
			smallshop_goods_tx_item_title.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}

		return itemView;
	}

}
