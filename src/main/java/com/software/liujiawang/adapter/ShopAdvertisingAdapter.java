/*
 * Feeds the shop advertising banner. Each row reuses the base adapter's binding, then loads the
 * record's "Path" image with Picasso and sizes the picture to the screen width. With check above
 * zero the adapter shows each record once. Otherwise getCount, getItem and getView all reduce the
 * position modulo the list size, so the same records repeat as the user keeps scrolling.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import com.software.liujiawang.R;
import com.software.liujiawang.util.UnitTransformUtil;
import com.software.liujiawang.view.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopAdvertisingAdapter extends SimpleAsyImgAdapter {
	
	private List<JsonMap<String, Object>> data;
	private Context context;
	
	/**
	 * Any positive value switches off the wrapping count; zero or less keeps it.
	 */
	private int check=0;
	
	public ShopAdvertisingAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defID,int check) {
		super(context, data, resource, from, to, defID);
		this.data=data;
		this.check=check;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		if(check>0){
			return data.size();
		} else {
			// endless scrolling: positions wrap around the data
			return data.isEmpty() ? 0 : Integer.MAX_VALUE;
		}
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped index goes to the base adapter so it binds the matching record, e.g.
		// position 7 over 3 records binds record 1.
		View temp = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
		UnitTransformUtil sizeutil=new UnitTransformUtil();
		ImageView iv1=(ImageView) temp.findViewById(R.id.i_shop_aiv_guanggao_pic);
		position = position % (data.size() == 0 ? 1 : data.size());
		// A blank path skips Picasso; otherwise the memory policy neither reads from nor writes to
		// Picasso's memory cache.
		if(!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))){
			Picasso.with(context).load(data.get(position).getStringNoNull("Path")).placeholder(R.drawable.img_def_product).error(R.drawable.img_def_product).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv1);
		}
		int screenwidth=ScreenUtil.getScreenWidth(context);
		ViewGroup.LayoutParams para=iv1.getLayoutParams();
		// The height keeps a 100:320 ratio to the screen width in integer math, e.g. a 1080 px
		// wide screen gives 108000/320 = 337 px.
		para.height=screenwidth*100/320;
		iv1.setLayoutParams(para);
		return temp;
	}

}
