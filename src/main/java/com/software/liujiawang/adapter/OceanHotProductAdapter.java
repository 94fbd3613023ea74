/*
 * Binds each hot-product row: loads the product image, fills the points and price texts, scales
 * the row banner to the screen width, and uses DisplayType to choose which of price, points and
 * the plus sign are visible. The base adapter first inflates or recycles the row and applies the
 * from/to bindings, and this class then adjusts that view. A tap on the row's go-buy image goes to
 * the callback given at construction, along with the position and the row's data.
 */
package com.software.liujiawang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.liujiawang.R;
import com.software.liujiawang.util.StringUtil;
import com.software.liujiawang.view.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 类名称: OceanHotProductAdapter
 * 类描述: 畅洋热卖产品Adapter
 */

public class OceanHotProductAdapter extends HasClickAdapter {
    /**
     * The list given to the base adapter, cast so rows can be read by key. The cast is unchecked,
     * so every element must be a JsonMap or getView fails when it reads the row.
     */
    private List<JsonMap<String,Object>> data;
    private Context mContext;
    /**
     * Called from each row's go-buy button with no null check, so it must be supplied.
     */
    private IBtnFunClickCallBack iBtnFunClickCallBack;

    public OceanHotProductAdapter(Context context, List<? extends Map<String, ?>> data,
                                  int resource, String[] from, int[] to, int contentLayoutResId, IBtnFunClickCallBack iBtnFunClickCallBack) {
        super(context, data, resource, from, to, contentLayoutResId);
        mContext = context;
        this.data = (List<JsonMap<String, Object>>) data;
        this.iBtnFunClickCallBack = iBtnFunClickCallBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base adapter handles inflating, recycling and the from/to text bindings; everything
        // below overrides or adds to that view.
        View view = super.getView(position, convertView, parent);
        ImageView imageProduct = (ImageView) view.findViewById(R.id.ocean_hotproduct_iv_image);//产品图片
        // An empty Path sets the default image directly. Otherwise Picasso shows the same default
        // while loading and on error, neither reads nor writes its memory cache, and runs the
        // request at high priority.
        if (!TextUtils.isEmpty(data.get(position).getStringNoNull("Path"))) {
            Picasso.with(mContext).load(data.get(position).getStringNoNull("Path")).placeholder(R.drawable.img_def_product).error(R.drawable.img_def_product).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).priority(Picasso.Priority.HIGH).into(imageProduct);
        } else {
            imageProduct.setImageResource(R.drawable.img_def_product);
        }

        final ImageView iv_ocean_icon = (ImageView) view.findViewById(R.id.ocean_hotproduct_iv_ocean);//畅洋积分图标
        final TextView tv_ocean_price = (TextView) view.findViewById(R.id.ocean_hotproduct_tv_ocean);//畅洋积分
        final TextView tv_addlogo = (TextView) view.findViewById(R.id.ocean_hotproduct_tv_addlogo);//+
        final TextView tv_productprice = (TextView) view.findViewById(R.id.ocean_hotproduct_tv_price);//产品价格
        ImageView iv_gotobuy = (ImageView) view.findViewById(R.id.ocean_hotproduct_iv_gobuy);//进入购买的按钮

        // A new listener is attached on each bind, so a recycled row reports its current position
        // and map rather than those of the row it was first built for.
        iv_gotobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iBtnFunClickCallBack.btnFunClick(position, data.get(position));
            }
        });

        tv_ocean_price.setText(data.get(position).getStringNoNull("OceanPrice"));
        // ShowPrice is formatted by StringUtil before display, while the OceanPrice string above
        // is shown as it arrives.
        tv_productprice.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ShowPrice")));

        int width = ScreenUtil.getScreenWidth(mContext);
        RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.hotproduct_ll_bg);
        ViewGroup.LayoutParams para = linearLayout.getLayoutParams();
        // Banner height keeps a 460:1049 height-to-width ratio against the full screen width,
        // using integer math; for a 1080 px screen, 1080 * 460 / 1049 = 473 px.
        para.height = width * 460 / 1049;
        linearLayout.setLayoutParams(para);
        //0：价格形式，显示售价;1:2=1，显示售价和海洋积分;2:兑换形式，显示积分
        if (data.get(position).getInt("DisplayType") == 0) {//价格形式
            iv_ocean_icon.setVisibility(View.GONE);
            tv_ocean_price.setVisibility(View.GONE);
            tv_addlogo.setVisibility(View.GONE);
            tv_productprice.setVisibility(View.VISIBLE);
            iv_gotobuy.setImageResource(R.mipmap.ocean_gobuy);//价格
        } else if (data.get(position).getInt("DisplayType") == 1) {
            // Type 1 shows the points icon, value and plus sign only when OceanPrice is non-empty
            // and not zero, so "" or "0" leaves just the price. Both sub-branches use the same
            // go-buy image.
            if (TextUtils.isEmpty(data.get(position).getStringNoNull("OceanPrice")) || data.get(position).getDouble("OceanPrice") == 0) {//无积分价格
                iv_ocean_icon.setVisibility(View.GONE);
                tv_ocean_price.setVisibility(View.GONE);
                tv_addlogo.setVisibility(View.GONE);
                tv_productprice.setVisibility(View.VISIBLE);

            } else {
                iv_ocean_icon.setVisibility(View.VISIBLE);
                tv_ocean_price.setVisibility(View.VISIBLE);
                tv_addlogo.setVisibility(View.VISIBLE);
                tv_productprice.setVisibility(View.VISIBLE);
            }
            iv_gotobuy.setImageResource(R.mipmap.ocean_gobuy);//价格
        } else if (data.get(position).getInt("DisplayType") == 2) {//兑换
            // Type 2 shows only the points and swaps in the exchange button image. A DisplayType
            // outside 0 to 2 changes no visibility, so the row keeps whatever state its view
            // already had.
            iv_ocean_icon.setVisibility(View.VISIBLE);
            tv_ocean_price.setVisibility(View.VISIBLE);
            tv_addlogo.setVisibility(View.GONE);
            tv_productprice.setVisibility(View.GONE);
            iv_gotobuy.setImageResource(R.mipmap.oncean_go_change);
        }
        return view;
    }

    public interface IBtnFunClickCallBack {
        /**
         * Receives the tapped row's position and its data map.
         */
        void btnFunClick(int position, JsonMap<String, Object> map);
    }
}
