/*
 * Renders each cash ledger entry as a signed amount. Type "0" puts the cash_minus prefix, the
 * money sign and the amount into the first text view and hides the second. Type "1" does the
 * reverse with cash_add. A row whose layout lacks either view is returned as the base adapter
 * built it.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.R;

import java.text.DecimalFormat;
import java.util.List;

public class UserCashListAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;
    //减少，充值都用2位小数
    DecimalFormat fmt= new  DecimalFormat("0.00");
	
	public UserCashListAdapter(Context context,
                               List<JsonMap<String, Object>> data, int resource, String[] from,
                               int[] to, int defColorId) {
		super(context, data, resource, from, to, defColorId);
		this.data = data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);


		TextView tv1 = (TextView)view.findViewById(R.id.i_s_o_a_o_tv_money1);
		TextView tv2 = (TextView)view.findViewById(R.id.i_s_o_a_o_tv_money2);
		TextView tv3 = (TextView)view.findViewById(R.id.i_s_o_a_o_tv_qianzhui);
		if (tv1 != null && tv2 != null) {
			// Missing keys default to "0", so an entry with no Type is treated as a deduction, and
			// one with no CashAmount shows 0.00. Other Type values leave both views as they were.
			String Type   = data.get(position).getStringNoNull("Type","0");
			String Price = data.get(position).getStringNoNull("CashAmount", "0");
			//Type	0：消费;1:充值
			if (Type.equals("0")) {
				String str = view.getContext().getString(R.string.cash_minus)+
						view.getContext().getString(R.string.money_sign)+fmt.format(Float.valueOf(Price));
				tv1.setVisibility(View.VISIBLE);
				tv1.setText(str);
				tv2.setVisibility(View.GONE);
			}

			if (Type.equals("1")) {
				String str = view.getContext().getString(R.string.cash_add)+
						view.getContext().getString(R.string.money_sign)+fmt.format(Float.valueOf(Price));
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.VISIBLE);
				tv2.setText(str);
			}

		}

		return view;
	}
}
