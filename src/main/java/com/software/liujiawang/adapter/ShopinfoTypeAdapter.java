/*
 * Shows shop type names: getView lets the base adapter bind the row, then writes the record's
 * "ShopTypeName" into the type text view. Both constructors keep the list as JsonMap records, and
 * the list must hold such records.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

public class ShopinfoTypeAdapter extends HasClickAdapter {
	
	private int resId = 0;
	private List<JsonMap<String, Object>> data;
	@SuppressWarnings("unchecked")
	public ShopinfoTypeAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defID) {
		super(context, data, resource, from, to, defID);
		this.data = (List<JsonMap<String, Object>>) data;
		this.context=context;
	}
	/**
	 * Unlike the first constructor, this one passes resId and the listener on to the base
	 * adapter's matching constructor and keeps resId here too.
	 */
	@SuppressWarnings("unchecked")
	public ShopinfoTypeAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defID, int resId, ItemOneViewClickListener l) {
		super(context, data, resource, from, to, defID, resId, l);
		this.data = (List<JsonMap<String, Object>>) data;
		this.resId = resId;
		this.context=context;
	}
	
	private Context context;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View temp = super.getView(position, convertView, parent);
		((TextView)temp.findViewById(R.id.shopinfo_tv_type)).setText(data.get(position).getStringNoNull("ShopTypeName"));
		return temp;
	}

}
