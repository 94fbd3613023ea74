/*
 * Binds a selectable list of bank card entries. Each row's text is set from Str and coloured with
 * the main app colour when the item's select flag is true, black otherwise. The three constructors
 * differ in what reaches the base HasClickAdapter: only the last passes resId and a click listener
 * up.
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

public class SelectBankAdapter extends HasClickAdapter {

	private List<JsonMap<String, Object>> data;// ListView,GridView的数据
	private int resId = 0;
	private Context context;

	public SelectBankAdapter(Context context,

			List<? extends Map<String, ?>> data, int resource, String[] from,

			int[] to, int defaultImgId) {

		super(context, data, resource, from, to, defaultImgId);

		// Cast so rows can be read as JsonMap. The elements must be JsonMap instances.
		this.data = (List<JsonMap<String, Object>>) data;
		this.context = context;

	}

	public SelectBankAdapter(Context context,

			List<? extends Map<String, ?>> data, int resource, String[] from,

			int[] to, int defaultImgId, int resId) {

		super(context, data, resource, from, to, defaultImgId);

		this.data = (List<JsonMap<String, Object>>) data;

		// This form keeps resId here but does not pass it to the base adapter.
		this.resId = resId;
		this.context = context;

	}

	public SelectBankAdapter(Context context,

			List<? extends Map<String, ?>> data, int resource, String[] from,

			int[] to, int defaultImgId, int resId,

			ItemOneViewClickListener itemOneClickListener) {

		super(context, data, resource, from, to, defaultImgId, resId,

				itemOneClickListener);

		this.data = (List<JsonMap<String, Object>>) data;

		this.resId = resId;
		this.context = context;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = super.getView(position, convertView, parent);

		// Both colour branches assign a colour, so a reused row does not keep the selected colour
		// of an earlier item.
		boolean isSelect = data.get(position).getBoolean("select");
		TextView textView = (TextView) itemView
				.findViewById(R.id.tv_item_cardnum);

		if (isSelect) {
			textView.setTextColor(context.getResources().getColor(
					R.color.AppMainColor));
		} else {
			textView.setTextColor(context.getResources().getColor(
					R.color.TextColorBlack));
		}
		// Set after the base binding, so this text replaces anything the from/to mapping wrote to
		// tv_item_cardnum.
		textView.setText(data.get(position).getStringNoNull("Str"));

		return itemView;

	}

}
