/*
 * Shows each points record as a signed amount. IsAdd "false" puts the cash_minus prefix and the
 * Point value into the first text view and hides the second. "true" does the reverse with
 * cash_add. A row lacking either view is returned unchanged.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.R;

import java.util.List;

public class UserIntegralListAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;

	public UserIntegralListAdapter(Context context,
                                   List<JsonMap<String, Object>> data, int resource, String[] from,
                                   int[] to, int defColorId) {
		super(context, data, resource, from, to, defColorId);
		this.data = data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);


		TextView tv1 = (TextView)view.findViewById(R.id.i_s_o_a_o_tv_integral1);
		TextView tv2 = (TextView)view.findViewById(R.id.i_s_o_a_o_tv_integral2);
		if (tv1 != null && tv2 != null) {//======================IsAdd true：增加积分，false：减少积分
			// IsAdd is compared as text, so only the exact strings "false" and "true" switch the
			// views. The "0" default for a missing key matches neither and leaves both views as
			// they were. Point is shown without formatting.
			String IsAdd   = data.get(position).getStringNoNull("IsAdd","0");
			String Point = data.get(position).getStringNoNull("Point", "0");
			if (IsAdd.equals("false")) {
				String str = view.getContext().getString(R.string.cash_minus)+
						Point;
				tv1.setVisibility(View.VISIBLE);
				tv1.setText(str);
				tv2.setVisibility(View.GONE);
			}

			if (IsAdd.equals("true")) {
				String str = view.getContext().getString(R.string.cash_add)+
						Point;
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.VISIBLE);
				tv2.setText(str);
			}

		}

		return view;
	}
}
