/*
 * Shows product category tiles. After the base adapter binds the row, Picasso loads the picture
 * from CategotyMobilePic, or the default product image is set when that value is empty.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ProductAdapter extends HasClickAdapter
{
    private Context mContext;
    private int resId = 0;
    /**
     * Same list the base adapter holds, cast unchecked so rows can be read with JsonMap getters.
     */
    private List<JsonMap<String, Object>> data;

    public ProductAdapter(Context mContext, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to, int contentLayoutResId)
    {
        super(mContext, data, resource, from, to, contentLayoutResId);
        this.data = (List<JsonMap<String, Object>>) data;
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        ImageView iv_picture = (ImageView) v.findViewById(R.id.i_p_t_aiv_pic);
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("CategotyMobilePic")))
        {
            // Loads at high priority with the default image as placeholder and error image,
            // skipping Picasso's memory cache for both reads and writes.
            Picasso.with(mContext).load(data.get(position).getStringNoNull("CategotyMobilePic")).placeholder(R.drawable.img_def_product).error(R.drawable.img_def_product).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).priority(Picasso.Priority.HIGH).into(iv_picture);
        } else
        {
            // Resetting here keeps a recycled tile from showing the previous category's picture.
            iv_picture.setImageResource(R.drawable.img_def_product);
        }

        return v;
    }

}
