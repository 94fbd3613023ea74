/*
 * Binds second-level category rows, each holding a non-scrolling grid of third-level categories.
 * The row title turns red when its position equals selectPosition. Each getView call builds a new
 * ProductAdapter over the item's SubCategoryList and sets a new click listener on the grid.
 * Tapping a grid cell opens ProductListActivity for that sub-category.
 */
package com.software.liujiawang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.R;
import com.software.liujiawang.activity.ProductListActivity;
import com.software.liujiawang.view.GridViewNoScroll;

import java.util.List;

public class ProductType2ListAdapter1 extends SimpleAsyImgAdapter {

	private Context context;
	private List<JsonMap<String, Object>> data;
	private int selectPosition = -1;
	private String groupname;

	/**
	 * Only changes the stored index. The red title moves the next time rows are bound through
	 * getView.
	 */
	public void setSelectPosition(int selectPos) {
		this.selectPosition = selectPos;
	}

	public ProductType2ListAdapter1(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgId, String groupname) {
		super(context, data, resource, from, to, defaultImgId);
		this.data = data;
		this.context = context;
		this.groupname = groupname;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);

		TextView tv_type2 = (TextView) itemView.findViewById(R.id.i_p_t_tv_type2);// 二级
		if (selectPosition == position) {
			tv_type2.setTextColor(Color.RED);
		} else {
			tv_type2.setTextColor(context.getResources().getColor(R.color.color_555555));
		}
		// 三级
		GridViewNoScroll gvNoScroll = (GridViewNoScroll) itemView.findViewById(R.id.i_product_type_gv_product);

		// Captured as final so the grid click listener below reads this row's sub-category list.
		final List<JsonMap<String, Object>> data_type3 = data.get(position).getList_JsonMap("SubCategoryList");

		// Maps CategotyMobilePic to each grid cell's image and name to its label, with
		// img_def_product as the default image.
		ProductAdapter pa = new ProductAdapter(context, data_type3, R.layout.item_product_typelist_type2, new String[] { "CategotyMobilePic", "name" }, new int[] { R.id.i_p_t_aiv_pic, R.id.i_p_t_tv_type2 }, R.drawable.img_def_product);

		gvNoScroll.setAdapter(pa);
		gvNoScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProductListActivity.class);
				// msg1 carries the sub-category name and msg2 its id, both read with getString.
				intent.putExtra("msg1", data_type3.get(position).getString("name"));
				intent.putExtra("msg2", data_type3.get(position).getString("id"));
				context.startActivity(intent);
			}
		});
		return itemView;
	}
}
