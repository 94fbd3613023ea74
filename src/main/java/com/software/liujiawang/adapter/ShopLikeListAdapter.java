/*
 * Binds the rows of a list of vendors the user has liked. After the base adapter's own binding,
 * getView sets the trimmed vendor name, loads the "VendorLogo" image with Picasso and sets a star
 * rating from "VendorCommon". A cancel button on each row hands the row's position and record to
 * the BtnCancelLikeCallBack passed in, which decides what cancelling does.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.view.LayoutProductCommentStartView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ShopLikeListAdapter extends HasClickAdapter {
	
	private int resId = 0;
	private BtnCancelLikeCallBack btnCancelLikeCallBack;
	private Context mContext;
	
	public ShopLikeListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int defID, int resId,
			ItemOneViewClickListener l, BtnCancelLikeCallBack btnCancelLikeCallBack) {
		super(context, data, resource, from, to, defID, resId, l);
		// The cast is unchecked, so the list must really hold JsonMap records; getView reads every
		// row through this field.
		this.data = (List<JsonMap<String, Object>>) data;
		this.resId = resId;
		this.btnCancelLikeCallBack = btnCancelLikeCallBack;
		this.mContext = context;
	}
	
	private List<JsonMap<String, Object>> data;
	/**
	 * Gets the index and the record of the row whose cancel button was tapped.
	 */
	public interface BtnCancelLikeCallBack{
		
		void cancelLikeClick(int foodNum,JsonMap<String, Object> item);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View temp = super.getView(position, convertView, parent);
		((TextView)temp.findViewById(R.id.i_p_l_tv_name)).setText(data.get(position).getStringNoNull("VendorName").trim());
		((TextView)temp.findViewById(R.id.item_like_list_btncancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener is set on every bind, so a recycled row reports the position it
				// currently shows.
				btnCancelLikeCallBack.cancelLikeClick(position, data.get(position));
			}
		});
		ImageView iv1=(ImageView) temp.findViewById(R.id.i_p_l_aiv_pic);
		// An empty logo path skips the load; otherwise the placeholder stays until the image
		// arrives or fails.
		if(!TextUtils.isEmpty(data.get(position).getStringNoNull("VendorLogo"))){
			Picasso.with(mContext).load(data.get(position).getStringNoNull("VendorLogo")).placeholder(R.drawable.img_def_product).error(R.drawable.img_def_product).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv1);
		}
		LayoutProductCommentStartView startview=(LayoutProductCommentStartView) temp.findViewById(R.id.item_like_list_shopstar);
		int shopscorce = data.get(position).getInt("VendorCommon");
		// A zero or negative rating shows five stars; a positive rating passes through, e.g. 3
		// shows 3.
		if(shopscorce <= 0){
			startview.setStartNum(5);
		}else{
			startview.setStartNum(shopscorce);
		}
		return temp;
	}
	

}
