/*
 * Binds rows of a shop list. After the base adapter's binding, getView loads each shop's
 * "LogoPath" image with Picasso at high priority and sets the star view from "Score". Rows with an
 * empty logo path skip the image load.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.view.LayoutProductCommentStartView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ShopListAdapter extends HasClickAdapter {
	
	private Context mContext;
	
	public ShopListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defID) {
		super(context, data, resource, from, to, defID);
		this.data = (List<JsonMap<String, Object>>) data;
		this.mContext = context;
	}
	
	private List<JsonMap<String, Object>> data;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View temp = super.getView(position, convertView, parent);
		ImageView iv1=(ImageView) temp.findViewById(R.id.shoplist_iv_logo);
		if(!TextUtils.isEmpty(data.get(position).getStringNoNull("LogoPath"))){
			// The memory policy keeps logos out of Picasso's memory cache, and the default image
			// stands in while loading and on error.
			Picasso.with(mContext).load(data.get(position).getStringNoNull("LogoPath")).placeholder(R.drawable.img_def_product).error(R.drawable.img_def_product).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).priority(Picasso.Priority.HIGH).into(iv1);
		}
		LayoutProductCommentStartView startview=(LayoutProductCommentStartView) temp.findViewById(R.id.shoplist_lpcs_shopstar);
		int shopscorce = data.get(position).getInt("Score");
		// A score of zero or below shows five stars; a positive score is used as is, e.g. 4 shows
		// 4.
		if(shopscorce <= 0){
			startview.setStartNum(5);
		}else{
			startview.setStartNum(shopscorce);
		}
		return temp;
	}
	

}
