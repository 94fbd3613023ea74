/*
 * Shows a repost row. After the base adapter binds the row's texts, the image view is filled from
 * the row's Path through Glide, or set to the default ocean image when Path is empty.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.software.liujiawang.R;

import java.util.List;
import java.util.Map;

/**
 * 类名称: OceanPostAdapter
 * 类描述: 畅洋申请转贴Adapter
 */

public class OceanPostAdapter extends HasClickAdapter {
    /**
     * Same list the base adapter holds, cast unchecked so rows can be read with JsonMap getters.
     */
    private List<JsonMap<String,Object>> data;
    private Context mContext;

    public OceanPostAdapter(Context context, List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to, int contentLayoutResId) {
        super(context, data, resource, from, to, contentLayoutResId);
        mContext = context;
        this.data = (List<JsonMap<String, Object>>) data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView image = (ImageView) view.findViewById(R.id.ocean_post_iv_image);//产品图片
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))){
            // Glide shows the default image while loading and on failure, skips its disk cache,
            // and first draws a thumbnail at a tenth of full size before the full image arrives.
            Glide.with(mContext).load(data.get(position).getStringNoNull("Path")).placeholder(R.drawable.ocean_image).error(R.drawable.ocean_image).diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f).into(image);
        }else{
            // Resetting explicitly keeps a recycled row from showing the previous row's picture.
            image.setImageResource(R.drawable.ocean_image);
        }

        return view;
    }
}
