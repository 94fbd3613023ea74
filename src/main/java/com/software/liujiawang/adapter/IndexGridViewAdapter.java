/*
 * Fills index grid cells. The base adapter supplies each cell, the cash price text is set from
 * ShowPrice through StringUtil.StringTodouble2, and Picasso loads the product picture when a Path
 * is present.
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

public class IndexGridViewAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    private Context mContext;
    private int resId = 0;

    public IndexGridViewAdapter(Context mContext, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,int flag) {
        super(mContext, data, resource, from, to, flag);
        // Unchecked cast: the list must hold JsonMap entries, because getView reads rows through
        // JsonMap getters.
        this.data = (List<JsonMap<String, Object>>) data;
        this.mContext = mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position,convertView,parent);

        TextView txt_price = (TextView) view.findViewById(R.id.index_item_gridview_tv_price);
        txt_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));
        data.get(position).getStringNoNull("MarketingPrice");

        ImageView aiv_image = (ImageView) view.findViewById(R.id.index_item_gridview_aiv);
        // Picasso bypasses its memory cache for both reading and writing and runs at high
        // priority. The default product image serves as the placeholder and the error image. With
        // an empty Path no image call is made, so a recycled cell keeps the picture it showed
        // before.
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))){
            Picasso.with(mContext)
                    .load(data.get(position).getStringNoNull("Path"))
                    .placeholder(R.drawable.img_def_product)
                    .error(R.drawable.img_def_product)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .priority(Picasso.Priority.HIGH)
                    .into(aiv_image);
        }

        return view;
    }

}
