/*
 * Fills product grid cells. The base adapter supplies the cell, Picasso loads the picture, and
 * DisplayType chooses which of the cash price, points icon, points text and add-on label are
 * visible. Both price texts are set before the branch, so only visibility depends on the type.
 * Type 0 shows cash only. Type 1 shows cash plus the points marks when a non-zero points price
 * exists. Type 2 shows points only.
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
import com.software.liujiawang.view.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

//首页Gridview  海洋版块Gridview  的适配器
public class HomeProductGridAdapter extends HasClickAdapter {

    private Context mContext;
    private List<JsonMap<String, Object>> data;

    public HomeProductGridAdapter(Context mContext, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int flag) {
        super(mContext, data, resource, from, to, flag);
        this.mContext = mContext;
        this.data = (List<JsonMap<String, Object>>) data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position,convertView,parent);

        ImageView aiv_image = (ImageView) view.findViewById(R.id.ocean_postchange_iv_image);
        // Picasso skips its memory cache for both lookup and storing and loads at high priority.
        // It shows the default product image while loading and on failure.
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
            Picasso.with(mContext)
                    .load(data.get(position).getStringNoNull("Path"))
                    .placeholder(R.drawable.img_def_product)
                    .error(R.drawable.img_def_product)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .priority(Picasso.Priority.HIGH)
                    .into(aiv_image);
        }else {
            // An empty Path sets the default image, so a recycled cell does not show the previous
            // picture.
            aiv_image.setImageResource(R.drawable.img_def_product);
        }
        ScreenUtil.getScreenWidth(mContext);

        ImageView oceaniv = (ImageView) view.findViewById(R.id.ocean_postchange_iv_ocean);
        TextView oceantv = (TextView) view.findViewById(R.id.ocean_postchange_tv_ocean);
        oceantv.setText(data.get(position).getStringNoNull("OceanPrice"));
        TextView addlogotv = (TextView) view.findViewById(R.id.ocean_postchange_tv_addlogo);
        TextView txt_showprice2 = (TextView) view.findViewById(R.id.ocean_postchange_tv_price);
        // ShowPrice is passed through StringUtil.StringTodouble2 before display, while OceanPrice
        // is shown as received.
        txt_showprice2.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));

        // Values other than 0, 1 and 2 change no visibility, so the cell keeps whatever state it
        // had before.
        if (data.get(position).getInt("DisplayType") == 0){//普通款
            oceaniv.setVisibility(View.GONE);
            oceantv.setVisibility(View.GONE);
            addlogotv.setVisibility(View.GONE);
            txt_showprice2.setVisibility(View.VISIBLE);
        }else if (data.get(position).getInt("DisplayType") == 1){//加钱减玩
            // The empty check comes first, so an absent OceanPrice behaves like zero and the cell
            // falls back to showing the cash price only.
            if (!TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) && data.get(position).getDouble("OceanPrice")!= 0.0){
                oceaniv.setVisibility(View.VISIBLE);
                oceantv.setVisibility(View.VISIBLE);
                addlogotv.setVisibility(View.VISIBLE);
                txt_showprice2.setVisibility(View.VISIBLE);
            }else {
                oceaniv.setVisibility(View.GONE);
                oceantv.setVisibility(View.GONE);
                addlogotv.setVisibility(View.GONE);
                txt_showprice2.setVisibility(View.VISIBLE);
            }

        }else if (data.get(position).getInt("DisplayType") == 2){//只能积分兑
            oceaniv.setVisibility(View.VISIBLE);
            oceantv.setVisibility(View.VISIBLE);
            addlogotv.setVisibility(View.GONE);
            txt_showprice2.setVisibility(View.GONE);
        }



        return view;
    }

}
