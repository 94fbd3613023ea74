/*
 * Fills product rows for ocean exchange: the base HasClickAdapter builds each row. getView then
 * loads the ProductPic image and writes the ocean price and money price. It chooses which of the
 * ocean icon, ocean value, add logo and price views are visible from the row's DisplayType.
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

/**
 * 兑换海洋适配器
 */

public class OceanChangeAdapter extends HasClickAdapter {
	/*****成员变量定义******/
	private List<JsonMap<String, Object>> data;
	private Context mContext;
	/*****构造方法*****/
	public OceanChangeAdapter(Context context, List<JsonMap<String, Object>> data,
							  int resource, String[] from, int[] to, int resId) {
		super(context, data, resource, from, to, resId);
		this.mContext = context;
		this.data = data;
	}

	/*****加载视图*****/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		ImageView oceanPostchangeIvImage = (ImageView)view.findViewById(R.id.ocean_postchange_iv_image);

		// An empty ProductPic shows the default product drawable directly. Otherwise Picasso loads
		// the URL with that drawable as placeholder and error image, bypassing the memory cache.
		if (!TextUtils.isEmpty(data.get(position).getStringNoNull("ProductPic"))) {
			//显示图片需要的参数
            Picasso.with(mContext).load(data.get(position).getStringNoNull("ProductPic")).
                    placeholder(R.drawable.img_def_product).
                    error(R.drawable.img_def_product).
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                    priority(Picasso.Priority.HIGH).
                    into(oceanPostchangeIvImage);
		}else{
			oceanPostchangeIvImage.setImageResource(R.drawable.img_def_product);
		}

		ImageView oceanPostchangeIvOcean = (ImageView)view.findViewById(R.id.ocean_postchange_iv_ocean);

		TextView oceanPostchangeTvOcean = (TextView)view.findViewById(R.id.ocean_postchange_tv_ocean);

		TextView oceanPostchangeTvAddlogo = (TextView)view.findViewById(R.id.ocean_postchange_tv_addlogo);

		TextView oceanPostchangeTvPrice = (TextView)view.findViewById(R.id.ocean_postchange_tv_price);

		oceanPostchangeTvOcean.setText(data.get(position).getStringNoNull("OceanPrice"));
		// The price text is whatever StringUtil.StringTodouble2 returns for the raw Price string.
		oceanPostchangeTvPrice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")));

		// DisplayType 0 shows only the price. 1 shows the price and, when OceanPrice is non-empty
		// and non-zero, also the ocean icon, value and add logo. 2 shows only the ocean icon and
		// value. Any other value leaves the four views' visibility as it was.
		if(data.get(position).getInt("DisplayType") == 0) {
			oceanPostchangeIvOcean.setVisibility(View.GONE);
			oceanPostchangeTvOcean.setVisibility(View.GONE);
			oceanPostchangeTvAddlogo.setVisibility(View.GONE);
			oceanPostchangeTvPrice.setVisibility(View.VISIBLE);
		}else if(data.get(position).getInt("DisplayType") == 1){
			// Both an empty string and a value that getDouble reads as 0 count as no ocean price,
			// so either hides the ocean part.
			if(TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice"))  || data.get(position).getDouble("OceanPrice") == 0){
				oceanPostchangeIvOcean.setVisibility(View.GONE);
				oceanPostchangeTvOcean.setVisibility(View.GONE);
				oceanPostchangeTvAddlogo.setVisibility(View.GONE);
				oceanPostchangeTvPrice.setVisibility(View.VISIBLE);
			}else{
				oceanPostchangeIvOcean.setVisibility(View.VISIBLE);
				oceanPostchangeTvOcean.setVisibility(View.VISIBLE);
				oceanPostchangeTvAddlogo.setVisibility(View.VISIBLE);
				oceanPostchangeTvPrice.setVisibility(View.VISIBLE);
			}
		}else if(data.get(position).getInt("DisplayType") == 2){
			oceanPostchangeIvOcean.setVisibility(View.VISIBLE);
			oceanPostchangeTvOcean.setVisibility(View.VISIBLE);
			oceanPostchangeTvAddlogo.setVisibility(View.GONE);
			oceanPostchangeTvPrice.setVisibility(View.GONE);
		}

		return view;
	}
}
