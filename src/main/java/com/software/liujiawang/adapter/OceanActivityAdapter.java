/*
 * Shows ocean activity images in rows: after the base HasClickAdapter builds a row, getView loads
 * the row's Path picture and sizes the image view to half the screen width with a fixed height
 * ratio.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.view.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 海洋活动适配器
 */

public class OceanActivityAdapter extends HasClickAdapter {
	/*****成员变量定义******/
	private List<JsonMap<String, Object>> data;
	private Context mContext;
	/*****构造方法*****/
	public OceanActivityAdapter(Context context,
								List<? extends Map<String, ?>> data,
								int resource,
								String from[],
								int to[],
								int resId) {
		super(context,data,resource,from,to,resId);
		this.mContext=context;
		this.data=(List<JsonMap<String, Object>>)data;
	}
	/*****加载视图*****/
	@Override
	public View getView(final int position, android.view.View convertView, ViewGroup parent) {
		View view=super.getView(position, convertView, parent);
		ImageView iv=(ImageView) view.findViewById(R.id.item_ocean_activity_iv);

		// A non-empty Path is loaded with the same drawable as placeholder and error image,
		// without reading or writing Picasso's memory cache. An empty Path shows that drawable
		// directly.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
			//显示图片需要的参数
            Picasso.with(mContext).load(data.get(position).getStringNoNull("Path")).
                    placeholder(R.drawable.ocean_pro_img).
                    error(R.drawable.ocean_pro_img).
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                    priority(Picasso.Priority.HIGH).
                    into(iv);
		}else{
			iv.setImageResource(R.drawable.ocean_pro_img);
		}
		// 图片宽为屏幕一半，高按固定宽高比
		int width = ScreenUtil.getScreenWidth(mContext)/2;
		ViewGroup.LayoutParams layoutParams_iv = iv.getLayoutParams();
		// Height follows from width: a 1080-pixel-wide screen gives width 540 and height (int)(540
		// * 0.5178571428571429) = 279.
		layoutParams_iv.height = (int)((double)width*0.5178571428571429);
		layoutParams_iv.width = width;
		// The params are set back on the view so the new size takes effect.
		iv.setLayoutParams(layoutParams_iv);
		return view;
	}
}
