/*
 * Binds order detail product rows. On top of the base adapter's bindings, it writes the formatted
 * FactPrice, loads the product picture from Path, and sets the points icon, points value and plus
 * sign according to DisplayType. Both constructors keep the same list locally for lookups by key;
 * the longer one also hands the base adapter an item layout id and a click listener.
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

public class OrderDetilAdapter extends HasClickAdapter
{
    private Context mContext;
    /**
     * Same list passed to the base adapter, read by position in getView.
     */
    private List<JsonMap<String, Object>> data;

    /**
     * Passes itemLinearLayoutId and listener straight to the base adapter; this class does not use
     * them itself.
     */
    public OrderDetilAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int contentLayoutResId, int itemLinearLayoutId, ItemOneViewClickListener listener)
    {
        super(context,data,resource, from, to, contentLayoutResId,itemLinearLayoutId,listener);
        this.data=data;
        mContext=context;
    }

    /**
     * Form without the per-item layout id and click listener.
     */
    public OrderDetilAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int contentLayoutResId)
    {
        super(context,data,resource, from, to, contentLayoutResId);
        this.data=data;
        mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        TextView tv_priceTop = (TextView) v.findViewById(R.id.i_s_a_o_tv_productprice);//商品价格ICON上边的
        // FactPrice is formatted by StringUtil and written over this view's text.
        tv_priceTop.setText(StringUtil.StringTodouble(data.get(position).getStringNoNull("FactPrice")));
        ImageView iv_picture = (ImageView) v.findViewById(R.id.i_s_pl_aiv_pic1);
        // Picasso starts a load only when Path is non-empty, using the default product image as
        // placeholder and error image, with no memory caching. With an empty Path the image view
        // is left as it is.
        if(!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))){
            Picasso.with(mContext).load(data.get(position).getStringNoNull("Path")).placeholder(R.drawable.img_def_product).error(R.drawable.img_def_product).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv_picture);
        }
        ImageView iv_ocean_icon = (ImageView) v.findViewById(R.id.shoppingadd_iv_ocean);//畅洋积分图标
        final TextView tv_ocean_price = (TextView) v.findViewById(R.id.shoppingadd_tv_ocean);//畅洋积分
        final TextView tv_addlogo = (TextView) v.findViewById(R.id.shoppingadd_tv_addlogo);//+

        // The points text is set for every row, even when the branches below hide it.
        tv_ocean_price.setText(data.get(position).getStringNoNull("OceanPrice"));
        //0：价格形式，显示售价;2：兑换形式，显示积分;1:2=1，显示售价和海洋积分
        if (data.get(position).getInt("DisplayType") == 0) {//价格
            iv_ocean_icon.setVisibility(View.GONE);//隐藏海洋积分
            tv_ocean_price.setVisibility(View.GONE);//隐藏海洋积分
            tv_addlogo.setVisibility(View.GONE);//隐藏海洋积分
            tv_priceTop.setVisibility(View.VISIBLE);//ICON上边的金额
        } else if (data.get(position).getInt("DisplayType") == 1) {
            // Under type 1, an empty or zero OceanPrice hides all three points views, so
            // OceanPrice 0 with DisplayType 1 renders the same as type 0. The price stays visible
            // either way.
            if (TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) || data.get(position).getDouble("OceanPrice")==0)
            {
                iv_ocean_icon.setVisibility(View.GONE);//隐藏海洋积分
                tv_ocean_price.setVisibility(View.GONE);//隐藏海洋积分
                tv_addlogo.setVisibility(View.GONE);//隐藏海洋积分
                tv_priceTop.setVisibility(View.VISIBLE);//ICON上边的金额
            }else
            {
                iv_ocean_icon.setVisibility(View.VISIBLE);//显示海洋积分
                tv_ocean_price.setVisibility(View.VISIBLE);//显示海洋积分
                tv_addlogo.setVisibility(View.VISIBLE);//显示海洋积分
                tv_priceTop.setVisibility(View.VISIBLE);//ICON上边的金额
            }
        }else if (data.get(position).getInt("DisplayType") == 2) {//兑换
            // Type 2 shows points without the plus sign and hides the price. Any other DisplayType
            // value leaves all visibility unchanged.
            iv_ocean_icon.setVisibility(View.VISIBLE);
            tv_ocean_price.setVisibility(View.VISIBLE);
            tv_addlogo.setVisibility(View.GONE);//隐藏+
            tv_priceTop.setVisibility(View.GONE);//ICON上边的金额
        }
        return v;
    }
}
