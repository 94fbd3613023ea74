/*
 * Fills each product row of a list: the base HasClickAdapter builds the row view. getView then
 * overwrites the name, description and price text views from the row's JsonMap keys Title, Desc
 * and ShowPrice, and starts an image load for Path.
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
import com.software.liujiawang.util.StringUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 首页产品列表listview适配器
 */

public class IndexListViewAdapter extends HasClickAdapter {
	/*****成员变量定义******/
	private List<JsonMap<String, Object>> data;
	private int resId = 0;
	private Context mContext;
	/*****构造方法*****/
	public IndexListViewAdapter(Context context, List<? extends Map<String, ?>> data,
								int resource, String[] from, int[] to, int resId) {
		super(context, data, resource, from, to,resId);
		// The cast is unchecked, so the caller must pass a list whose elements are JsonMap
		// instances, or the first element read in getView throws ClassCastException.
		this.data = (List<JsonMap<String, Object>>) data;
		this.mContext =  context;
	}


	/*****加载视图*****/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		TextView itemIndexTvName = (TextView)view.findViewById(R.id.item_index_tv_name);
		itemIndexTvName.setText(data.get(position).getStringNoNull("Title"));

		TextView itemIndexTvDescription = (TextView)view.findViewById(R.id.item_index_tv_description);
		itemIndexTvDescription.setText(data.get(position).getStringNoNull("Desc"));

		TextView itemIndexTvPrice = (TextView)view.findViewById(R.id.item_index_tv_price);
		// The price text is whatever StringUtil.StringTodouble returns for the raw ShowPrice
		// string.
		itemIndexTvPrice.setText(StringUtil.StringTodouble(data.get(position).getStringNoNull("ShowPrice")));

		ImageView itemIndexAivPicture = (ImageView) view.findViewById(R.id.item_index_aiv_picture);
		// Picasso is called only when Path is non-empty, and it shows the default product drawable
		// while loading and on error without reading or writing its memory cache. With an empty
		// Path the image view keeps whatever drawable it already holds.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
			//显示图片需要的参数
            Picasso.with(mContext).load(data.get(position).getStringNoNull("Path")).
                    placeholder(R.drawable.img_def_product).
                    error(R.drawable.img_def_product).
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                    priority(Picasso.Priority.HIGH).
                    into(itemIndexAivPicture);
		}
		return view;
	}
}
