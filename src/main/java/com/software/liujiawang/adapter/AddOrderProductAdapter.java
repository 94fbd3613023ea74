/*
 * Binds product rows for an order list. Each row view comes from the base adapter, and getView
 * then sets the price, the picture and the points-price marks from that row's JsonMap. DisplayType
 * picks which of four views show: the cash price, the points icon, the points text and the add-on
 * label. For type 1 the points price must also be non-empty and non-zero. Each of the three
 * handled types sets all four views explicitly, so a recycled row does not keep another product's
 * visibility.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;

import java.util.List;
import java.util.Map;

public class AddOrderProductAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public AddOrderProductAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int flag) {
        super(context, data, resource, from, to, flag);
        this.context = context;
        // Unchecked cast: the list must really hold JsonMap entries, because getView reads every
        // row through JsonMap getters.
        this.data = (List<JsonMap<String, Object>>) data;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView txt_price = (TextView) view.findViewById(R.id.i_s_a_o_tv_productprice);
        txt_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ProductPrice")));

        ImageView aiv_image = (ImageView) view.findViewById(R.id.i_s_pl_aiv_pic1);
        // With a picture URL, Glide loads it without disk caching and shows a 10 percent thumbnail
        // first. The default product image shows while loading and on error.
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("ProductPic"))) {
            Glide.with(context).load(data.get(position).getStringNoNull("ProductPic"))
                    .placeholder(R.drawable.img_def_product)
                    .error(R.drawable.img_def_product)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(0.1f)
                    .into(aiv_image);
        } else {
            // An empty URL sets the default image directly; without this a recycled row would keep
            // the previous product's picture.
            aiv_image.setImageResource(R.drawable.img_def_product);
        }
        ImageView oceaniv = (ImageView) view.findViewById(R.id.shoppingadd_iv_ocean);
        TextView oceantv = (TextView) view.findViewById(R.id.shoppingadd_tv_ocean);
        TextView addlogotv = (TextView) view.findViewById(R.id.shoppingadd_tv_addlogo);
        oceantv.setText(data.get(position).getStringNoNull("OceanPrice"));
        // Type 0 is a plain cash product, so only the cash price shows. Values other than 0, 1 and
        // 2 leave all four views as the layout or a recycled row left them.
        if (data.get(position).getInt("DisplayType") == 0) {//普通款
            oceaniv.setVisibility(View.GONE);
            oceantv.setVisibility(View.GONE);
            addlogotv.setVisibility(View.GONE);
            txt_price.setVisibility(View.VISIBLE);
        } else if (data.get(position).getInt("DisplayType") == 1) {//加钱减玩
            // Type 1 shows the points marks only when OceanPrice is present and not zero. For
            // example, "0" or an empty string falls to the else branch and shows the cash price
            // only.
            if (!TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) && data.get(position).getDouble("OceanPrice") != 0.0) {
                oceaniv.setVisibility(View.VISIBLE);
                oceantv.setVisibility(View.VISIBLE);
                addlogotv.setVisibility(View.VISIBLE);
                txt_price.setVisibility(View.VISIBLE);
            } else {
                oceaniv.setVisibility(View.GONE);
                oceantv.setVisibility(View.GONE);
                addlogotv.setVisibility(View.GONE);
                txt_price.setVisibility(View.VISIBLE);
            }
        } else if (data.get(position).getInt("DisplayType") == 2) {//只能积分兑
            oceaniv.setVisibility(View.VISIBLE);
            oceantv.setVisibility(View.VISIBLE);
            addlogotv.setVisibility(View.GONE);
            txt_price.setVisibility(View.GONE);
        }
        return view;
    }
}
