/*
 * Lists the user's delivery addresses and marks the default one with a checked or unchecked
 * drawable beside its label. Taps are passed out through callbackForPosition with the row
 * position: the label sends true and the delete text sends false. The edit text starts the address
 * edit screen with the entry's fields as extras. getSelectPosition scans the list for the default
 * entry.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.activity.MyAddressEditActivity;

import java.util.List;

public class ShoppingUserRecipientAdapter extends HasClickAdapter{

	private Context context;
	private List<JsonMap<String, Object>> data;
	private callbackForPosition cb;
	private int selectPosition=0;
	private int defaultImgResource;
	/**
	 * Returns the index of the last entry whose isDefault is true, or -1 when none is; for
	 * example, flags false, true, true give 2. It also overwrites selectPosition, so that field is
	 * current only after this call.
	 */
	public int getSelectPosition() {
		 selectPosition = -1;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getBoolean("isDefault")) {
				selectPosition = i;
				
			}
			
		}
		return selectPosition;
	} 
	public ShoppingUserRecipientAdapter(Context context, List<JsonMap<String, Object>> data,
			int resource, String[] from, int[] to,int res_default,  int defColorId,
			ItemOneViewClickListener checkboxClickListener, callbackForPosition cb) {
		super(context, data, resource, from, to,res_default , defColorId, checkboxClickListener);
		this.context = context;
		this.data = data;
		this.defaultImgResource = res_default;
		this.cb = cb;
	}
 
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView imagebt = (ImageView) view.findViewById(R.id.i_s_u_r_i_ib_chooice);
		
		TextView defaultText = (TextView) view.findViewById(R.id.address_tv_text_isdefault);
		
		if (data.get(position).getBoolean("isDefault")) {
			Drawable drawableLeftchecked = context.getResources().getDrawable(R.drawable.shopping_select_allyes);
			// setCompoundDrawables draws nothing without bounds, so the bounds are first set to
			// the drawable's own minimum size.
			drawableLeftchecked.setBounds(0, 0, drawableLeftchecked.getMinimumWidth(), drawableLeftchecked.getMinimumHeight());
			defaultText.setCompoundDrawables(drawableLeftchecked, null, null, null);
		}else{
			Drawable drawableLeftchecked = context.getResources().getDrawable(R.drawable.shopping_select_allno);
			drawableLeftchecked.setBounds(0, 0, drawableLeftchecked.getMinimumWidth(), drawableLeftchecked.getMinimumHeight());
			defaultText.setCompoundDrawables(drawableLeftchecked, null, null, null);
		}
		defaultText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// true marks this as the set-default tap; the delete listener sends false for the
				// same position.
				cb.sendPosition(position,true);
				
			}
		});
		
		TextView bianji = (TextView) view.findViewById(R.id.address_tv_bianji);
		bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	         	Intent intent = new Intent(context, MyAddressEditActivity.class);
	         	intent.putExtra("msg1", data.get(position).getString("id"));
	         	// Only an entry with an id gets the address details; without one, the edit screen
	         	// starts with only msg1, which is null.
	         	if (data.get(position).getString("id")!=null) {
	         		// msg2 is the full address cut at the first occurrence of detail, which must
	         		// appear inside consigneeAddress. For example, "Province City District Road 5"
	         		// with detail "Road 5" gives "Province City District ", and an empty detail
	         		// gives an empty prefix.
	         		String address = data.get(position).getStringNoNull("consigneeAddress");
					String info = data.get(position).getStringNoNull("detail");
					// 完整地址去掉详细地址部分，得到省市区前缀
					intent.putExtra("msg2", address.substring(0, address.indexOf(info)));
					intent.putExtra("msg3", data.get(position).getStringNoNull("detail"));
					intent.putExtra("msg4", data.get(position).getBoolean("isDefault"));
					intent.putExtra("msg5", data.get(position).getStringNoNull("consignee"));
					intent.putExtra("msg6", data.get(position).getStringNoNull("phone"));
					intent.putExtra("msg7", data.get(position).getStringNoNull("province"));
					intent.putExtra("msg8", data.get(position).getStringNoNull("city"));
					intent.putExtra("msg9", data.get(position).getStringNoNull("district"));
				}
	         	
	         	context.startActivity(intent);
				
			}
		});
		
		TextView shanchu = (TextView) view.findViewById(R.id.address_tv_shanchu);
		shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb.sendPosition(position,false);
			}
		});
		return view;

	}
	/**
	 * Implemented by the owner to handle the set-default (true) and delete (false) taps for a row
	 * position.
	 */
	public interface callbackForPosition{
		public void sendPosition(int position,boolean isDefault);
	}
	
}
