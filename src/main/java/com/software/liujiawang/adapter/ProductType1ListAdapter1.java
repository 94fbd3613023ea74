/*
 * Binds one row of the first-level category list. When the item's IsSelect flag is true, the label
 * gets the red left-edge background and the main app colour. Otherwise it gets the gray background
 * and dark text. setSelectPosition stores an index in selectPos.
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

/**
 * 商品分类1级
 */
public class ProductType1ListAdapter1 extends SimpleAsyImgAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;
	private int selectPos = -1;

	public void setSelectPosition(int pos) {
		this.selectPos = pos;
	}

	public ProductType1ListAdapter1(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgId) {
		super(context, data, resource, from, to, defaultImgId);
		this.context = context;
		this.data = data;
	}

	/**
	 * The warning is suppressed because Resources.getColor(int) is deprecated on newer Android API
	 * levels.
	 */
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);

		TextView tv_type1 = (TextView) itemView.findViewById(R.id.i_p_t_tv_type1);

		// Both branches set the background and the text colour, so a reused row never keeps the
		// look of the item it showed before.
		boolean isselect = data.get(position).getBoolean("IsSelect");
		if (isselect) {
			tv_type1.setBackgroundResource(R.drawable.layer_list_comment_bg_red_left);
			tv_type1.setTextColor(context.getResources().getColor(R.color.AppMainColor));
		} else {
			tv_type1.setBackgroundResource(R.drawable.layer_list_comment_bg_gray_left);
			tv_type1.setTextColor(context.getResources().getColor(R.color.color_313131));
		}

		return itemView;
	}
}
