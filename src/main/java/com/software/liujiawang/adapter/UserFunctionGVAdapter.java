/*
 * Fills a grid cell with the function name and icon from the entry's FunctionName and ResId keys,
 * on top of the view the base adapter returns.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;

import java.util.List;

public class UserFunctionGVAdapter extends HasClickAdapter{

	private Context context;
	private List<JsonMap<String, Object>> data;
	public UserFunctionGVAdapter(Context context,
                                 List<JsonMap<String, Object>> data, int resource, String[] from,
                                 int[] to, int defColorId) {
		super(context, data, resource, from, to, defColorId);
		this.context = context;
		this.data = data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView iuf_tv_functionName = (TextView) view.findViewById(R.id.item_userfunction_tvname);
		ImageView iuf_iv_functionIcon = (ImageView) view.findViewById(R.id.item_userfunction_ivicon);
		iuf_tv_functionName.setText(data.get(position).getStringNoNull("FunctionName"));
		// ResId must be a drawable resource id. It is set as the view's background rather than its
		// image, and a value of 0 removes the background.
		iuf_iv_functionIcon.setBackgroundResource(data.get(position).getInt("ResId"));
		return view;
	}

	
	

}
